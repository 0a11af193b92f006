/*
 * Describes one messenger table row, which is also the message object the chat code passes around.
 * It holds the server identity (message_id, workspace, sender and receiver), the content, reply
 * data, read and delivery flags, pin data, and per-row display state such as selection, headers
 * and media progress. Every public field, display state included, is both a Room column and a Gson
 * key. Flags are ints rather than booleans. The accessors come in two naming styles: is_x() with
 * set_x(int) for the snake_case flags, and both isX() and getX() for the camelCase ones.
 */
package com.torviro.troopmessenger.dataBase;

import java.io.Serializable;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One chat message as stored locally and as the server's "messages" JSON carries it (Gson maps
 * the keys by property name). The columns follow the shipped schema (MessengerDataBase_Impl).
 */
@Entity(tableName = "messenger", indices = {@Index({"message_id", "sender_id", "receiver_id", "workspace_id", "is_group"})})
public final class Messenger implements Serializable {
    // ID is the local row key and is separate from the server's message_id. With autoGenerate, a
    // row inserted with ID 0 gets the next key from SQLite.
    @PrimaryKey(autoGenerate = true)
    public long ID;
    // workspace_id is text while the other ids here are long, so a lookup by workspace compares
    // strings.
    public String workspace_id;
    // message_id is the first index column, so queries that filter on it, alone or with the
    // following columns in index order, can use the index.
    public long message_id;
    public long sender_id;
    public long receiver_id;
    public String message;
    public String attachment;
    // is_group is the last index column and, like the other is_ flags, an int. is_group() returns
    // the raw value.
    public int is_group;
    public int is_reply;
    public long original_message_id;
    public int is_sync;
    public int is_read;
    public int is_delivered;
    public int message_type;
    public int is_downloaded;
    public String file_path;
    public String caption;
    public String orizinal_message;
    // status is 1 on every object made with new Messenger(). Gson uses that no-argument
    // constructor, so a JSON object with no status key keeps 1. A Room read overwrites the field
    // with the stored column.
    public int status = 1;
    public String message_hash;
    public int is_forward;
    public int is_forkout;
    // read_receipt_users is held as one String, not as a list.
    public String read_receipt_users;
    public int is_read_receipt;
    public int read_receipt_status;
    public int is_flag;
    public int is_respond_later;
    public int is_edited;
    public String message_memory;
    // isMine through isBackground are ints, not booleans. Each is read by both an isX() and a
    // getX() accessor that return the same field.
    public int isMine;
    public int isSelected;
    public int isHeader;
    public int isBackground;
    /** The unread-divider text; null on most rows, which the holders show as no divider. */
    @Nullable
    public String progrssvalue;
    // The display fields from here down (names, header labels, progress and media times) are
    // columns too, because Room stores every field that is not marked @Ignore.
    public String sender_name;
    public String chetHeaderTime;
    public long reply_message_id;
    public int reply_message_status;
    // reply_sender_id and reply_receiver_id are Strings, while sender_id and receiver_id are long,
    // so comparing a reply's sender with a message's sender needs a conversion.
    public String reply_sender_id;
    public String reply_receiver_id;
    public int reply_message_type;
    public String reply_message;
    public String reply_attachment;
    public String reply_caption;
    public String reply_created_at;
    public String reply_sender_name;
    public String member_name;
    public String user_avatar;
    public String user_label;
    public String chatTimeHeaderLable;
    public int isSameMember;
    // Upload and download progress are Strings, while audioProgress and audioTotalProgress are
    // ints, so each kind needs its own parsing or formatting at the view.
    public String uploadProgress;
    public String downloadPrgress;
    public int audio_state;
    public int audioProgress;
    public String mediaProgrssTime;
    public int audioTotalProgress;
    public String mediaTime;
    public int is_trumpet;
    // pin is an int here, unlike GroupModel's boolean pin. pinned_by is a long and pinned_at is
    // text.
    public int pin;
    public long pinned_by;
    public String pinned_at;
    public String edited_at;
    // created_at, updated_at, edited_at and pinned_at are plain text. Sorting by them follows
    // string order, which matches time order only if the text is written in a sortable form.
    public String created_at;
    public String updated_at;

    // This is the only constructor and it takes no arguments, so Room and Gson both create an
    // empty object and then fill its fields.
    public Messenger() {
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getWorkspace_id() {
        return workspace_id;
    }

    public void setWorkspace_id(String workspace_id) {
        this.workspace_id = workspace_id;
    }

    public long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(long message_id) {
        this.message_id = message_id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    // is_group() and set_group(int) work on one field even though their names differ. The same
    // is_x()/set_x() pairing repeats for the other snake_case flags below.
    public int is_group() {
        return is_group;
    }

    public void set_group(int is_group) {
        this.is_group = is_group;
    }

    public int is_reply() {
        return is_reply;
    }

    public void set_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public long getOriginal_message_id() {
        return original_message_id;
    }

    public void setOriginal_message_id(long original_message_id) {
        this.original_message_id = original_message_id;
    }

    // is_sync is an int like the other flags, and nothing in this class limits it to 0 or 1.
    public int is_sync() {
        return is_sync;
    }

    public void set_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public int is_read() {
        return is_read;
    }

    public void set_read(int is_read) {
        this.is_read = is_read;
    }

    public int is_delivered() {
        return is_delivered;
    }

    public void set_delivered(int is_delivered) {
        this.is_delivered = is_delivered;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int is_downloaded() {
        return is_downloaded;
    }

    public void set_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getOrizinal_message() {
        return orizinal_message;
    }

    public void setOrizinal_message(String orizinal_message) {
        this.orizinal_message = orizinal_message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage_hash() {
        return message_hash;
    }

    public void setMessage_hash(String message_hash) {
        this.message_hash = message_hash;
    }

    public int is_forward() {
        return is_forward;
    }

    public void set_forward(int is_forward) {
        this.is_forward = is_forward;
    }

    public int is_forkout() {
        return is_forkout;
    }

    public void set_forkout(int is_forkout) {
        this.is_forkout = is_forkout;
    }

    public String getRead_receipt_users() {
        return read_receipt_users;
    }

    public void setRead_receipt_users(String read_receipt_users) {
        this.read_receipt_users = read_receipt_users;
    }

    public int is_read_receipt() {
        return is_read_receipt;
    }

    public void set_read_receipt(int is_read_receipt) {
        this.is_read_receipt = is_read_receipt;
    }

    public int getRead_receipt_status() {
        return read_receipt_status;
    }

    public void setRead_receipt_status(int read_receipt_status) {
        this.read_receipt_status = read_receipt_status;
    }

    public int is_flag() {
        return is_flag;
    }

    public void set_flag(int is_flag) {
        this.is_flag = is_flag;
    }

    public int is_respond_later() {
        return is_respond_later;
    }

    public void set_respond_later(int is_respond_later) {
        this.is_respond_later = is_respond_later;
    }

    public int is_edited() {
        return is_edited;
    }

    public void set_edited(int is_edited) {
        this.is_edited = is_edited;
    }

    public String getMessage_memory() {
        return message_memory;
    }

    public void setMessage_memory(String message_memory) {
        this.message_memory = message_memory;
    }

    public int isMine() {
        return isMine;
    }

    public void setMine(int isMine) {
        this.isMine = isMine;
    }

    // isSelected is a column too, so a selection that is saved with the row comes back when the
    // row is read again.
    public int isSelected() {
        return isSelected;
    }

    public void setSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int isHeader() {
        return isHeader;
    }

    public void setHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public int isBackground() {
        return isBackground;
    }

    public void setBackground(int isBackground) {
        this.isBackground = isBackground;
    }

    // The getter carries the field's @Nullable, so Kotlin callers see String? and must handle null
    // rows.
    @Nullable
    public String getProgrssvalue() {
        return progrssvalue;
    }

    // Passing null is allowed and is the usual value.
    public void setProgrssvalue(String progrssvalue) {
        this.progrssvalue = progrssvalue;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    // chetHeaderTime and chatTimeHeaderLable are separate fields, and setting one leaves the other
    // unchanged.
    public String getChetHeaderTime() {
        return chetHeaderTime;
    }

    public void setChetHeaderTime(String chetHeaderTime) {
        this.chetHeaderTime = chetHeaderTime;
    }

    public long getReply_message_id() {
        return reply_message_id;
    }

    public void setReply_message_id(long reply_message_id) {
        this.reply_message_id = reply_message_id;
    }

    public int getReply_message_status() {
        return reply_message_status;
    }

    public void setReply_message_status(int reply_message_status) {
        this.reply_message_status = reply_message_status;
    }

    public String getReply_sender_id() {
        return reply_sender_id;
    }

    public void setReply_sender_id(String reply_sender_id) {
        this.reply_sender_id = reply_sender_id;
    }

    public String getReply_receiver_id() {
        return reply_receiver_id;
    }

    public void setReply_receiver_id(String reply_receiver_id) {
        this.reply_receiver_id = reply_receiver_id;
    }

    public int getReply_message_type() {
        return reply_message_type;
    }

    public void setReply_message_type(int reply_message_type) {
        this.reply_message_type = reply_message_type;
    }

    public String getReply_message() {
        return reply_message;
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message;
    }

    public String getReply_attachment() {
        return reply_attachment;
    }

    public void setReply_attachment(String reply_attachment) {
        this.reply_attachment = reply_attachment;
    }

    public String getReply_caption() {
        return reply_caption;
    }

    public void setReply_caption(String reply_caption) {
        this.reply_caption = reply_caption;
    }

    public String getReply_created_at() {
        return reply_created_at;
    }

    public void setReply_created_at(String reply_created_at) {
        this.reply_created_at = reply_created_at;
    }

    public String getReply_sender_name() {
        return reply_sender_name;
    }

    public void setReply_sender_name(String reply_sender_name) {
        this.reply_sender_name = reply_sender_name;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_label() {
        return user_label;
    }

    public void setUser_label(String user_label) {
        this.user_label = user_label;
    }

    public String getChatTimeHeaderLable() {
        return chatTimeHeaderLable;
    }

    public void setChatTimeHeaderLable(String chatTimeHeaderLable) {
        this.chatTimeHeaderLable = chatTimeHeaderLable;
    }

    // isSameMember() and getSameMember() read one field, and setSameMember writes it.
    public int isSameMember() {
        return isSameMember;
    }

    public void setSameMember(int isSameMember) {
        this.isSameMember = isSameMember;
    }

    public String getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(String uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getDownloadPrgress() {
        return downloadPrgress;
    }

    public void setDownloadPrgress(String downloadPrgress) {
        this.downloadPrgress = downloadPrgress;
    }

    // audio_state is an int with no range check here.
    public int getAudio_state() {
        return audio_state;
    }

    public void setAudio_state(int audio_state) {
        this.audio_state = audio_state;
    }

    public int getAudioProgress() {
        return audioProgress;
    }

    public void setAudioProgress(int audioProgress) {
        this.audioProgress = audioProgress;
    }

    public String getMediaProgrssTime() {
        return mediaProgrssTime;
    }

    public void setMediaProgrssTime(String mediaProgrssTime) {
        this.mediaProgrssTime = mediaProgrssTime;
    }

    public int getAudioTotalProgress() {
        return audioTotalProgress;
    }

    public void setAudioTotalProgress(int audioTotalProgress) {
        this.audioTotalProgress = audioTotalProgress;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int is_trumpet() {
        return is_trumpet;
    }

    public void set_trumpet(int is_trumpet) {
        this.is_trumpet = is_trumpet;
    }

    // getPin returns the raw int, and setPin accepts any value.
    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public long getPinned_by() {
        return pinned_by;
    }

    public void setPinned_by(long pinned_by) {
        this.pinned_by = pinned_by;
    }

    public String getPinned_at() {
        return pinned_at;
    }

    public void setPinned_at(String pinned_at) {
        this.pinned_at = pinned_at;
    }

    public String getEdited_at() {
        return edited_at;
    }

    public void setEdited_at(String edited_at) {
        this.edited_at = edited_at;
    }

    // created_at is returned as stored, with no parsing.
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /** Reads isMine under the name getMine, as the screens that say "mine" do. */
    public int getMine() {
        // This reads the same field as isMine(), so the two always agree and setMine changes both.
        return isMine;
    }

    /** Reads isSelected under the name getSelected, as the screens that say "selected" do. */
    public int getSelected() {
        return isSelected;
    }

    /** Reads isHeader under the name getHeader, as the screens that say "header" do. */
    public int getHeader() {
        return isHeader;
    }

    /** Reads isBackground under the name getBackground, as the screens that say "background" do. */
    public int getBackground() {
        // getBackground returns the int flag. It has nothing to do with a View's background
        // drawable.
        return isBackground;
    }

    /** Reads isSameMember under the name getSameMember, as the screens that say "sameMember" do. */
    public int getSameMember() {
        return isSameMember;
    }
}
