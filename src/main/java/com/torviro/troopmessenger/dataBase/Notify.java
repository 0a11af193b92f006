/*
 * Defines the Room entity for rows of the notify table, together with bean-style accessors over
 * its public fields. Room maps every field to a column of the same name, including the list-view
 * state. The full constructor copies its twenty-one arguments into the fields in declaration
 * order, so a caller must pass them in that order. Flag-like values are plain ints, not booleans:
 * the is-prefixed readers return them unchanged, and the get-prefixed readers at the end return
 * the same fields under a second name.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One Notify post (a broadcast note with a priority) as stored in the notify table of the shipped
 * schema. The last seven properties are list-view state kept with the row.
 */
@Entity(tableName = "notify", indices = {@Index({"notify_id", "workspace_id"})})
public final class Notify {
    // With autoGenerate, inserting a row whose ID is 0 lets SQLite assign the next key, while a
    // nonzero ID is stored as given, so a Notify read back and inserted again without resetting ID
    // collides with the row it came from.
    @PrimaryKey(autoGenerate = true)
    public long ID;
    // Paired with notify_id in the class index, with notify_id first. The index is not unique, so
    // nothing stops two rows from sharing both values. It speeds up lookups that filter on
    // notify_id, alone or together with workspace_id.
    public String workspace_id;
    // A separate id from the local ID key, and this class does nothing to keep the two in step.
    public long notify_id;
    public long sender_id;
    public String receiver_id;
    public String message;
    public String attachment;
    public String sender_name;
    public String sender_avatar;
    public int priority;
    // SQLite has no boolean type, so this and the other flag fields are stored as INTEGER; any
    // meaning of a value such as 0 or 1 lies with the code that sets it.
    public int is_read;
    public int status;
    // Timestamps are kept as text, so sorting them as strings follows time only if every writer
    // uses the same fixed-width format.
    public String created_at;
    public String updated_at;
    // These are ordinary fields, so they are columns too: a row written back after the list has
    // changed them also stores that view state in the table.
    public int isMine;
    public int isSelected;
    public int isHeader;
    public int isBackground;
    public String chatTimeHeaderLable;
    public int isSameMember;
    public String progrssvalue;

    public Notify() {
    }

    // Assigns each argument with no checks, so nulls and any int values are stored as given.
    public Notify(long ID, String workspace_id, long notify_id, long sender_id, String receiver_id,
            String message, String attachment, String sender_name, String sender_avatar,
            int priority, int is_read, int status, String created_at, String updated_at, int isMine,
            int isSelected, int isHeader, int isBackground, String chatTimeHeaderLable,
            int isSameMember, String progrssvalue) {
        this.ID = ID;
        this.workspace_id = workspace_id;
        this.notify_id = notify_id;
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.message = message;
        this.attachment = attachment;
        this.sender_name = sender_name;
        this.sender_avatar = sender_avatar;
        this.priority = priority;
        this.is_read = is_read;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.isMine = isMine;
        this.isSelected = isSelected;
        this.isHeader = isHeader;
        this.isBackground = isBackground;
        this.chatTimeHeaderLable = chatTimeHeaderLable;
        this.isSameMember = isSameMember;
        this.progrssvalue = progrssvalue;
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

    public long getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(long notify_id) {
        this.notify_id = notify_id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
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

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    // Despite the is prefix, this returns the stored int rather than a boolean test.
    public int is_read() {
        return is_read;
    }

    public void set_read(int is_read) {
        this.is_read = is_read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public int isMine() {
        return isMine;
    }

    public void setMine(int isMine) {
        this.isMine = isMine;
    }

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

    public String getChatTimeHeaderLable() {
        return chatTimeHeaderLable;
    }

    public void setChatTimeHeaderLable(String chatTimeHeaderLable) {
        this.chatTimeHeaderLable = chatTimeHeaderLable;
    }

    public int isSameMember() {
        return isSameMember;
    }

    public void setSameMember(int isSameMember) {
        this.isSameMember = isSameMember;
    }

    public String getProgrssvalue() {
        return progrssvalue;
    }

    public void setProgrssvalue(String progrssvalue) {
        this.progrssvalue = progrssvalue;
    }

    /** Reads isMine under the name getMine, as the screens that say "mine" do. */
    public int getMine() {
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
        return isBackground;
    }

    /** Reads isSameMember under the name getSameMember, as the screens that say "sameMember" do. */
    public int getSameMember() {
        return isSameMember;
    }
}
