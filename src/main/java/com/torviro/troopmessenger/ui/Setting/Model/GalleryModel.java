/*
 * Holds one listed message as public fields with getters and setters, filled field by field after
 * the no-argument constructor, since no other constructor exists. Flags are ints, and progress is
 * a String rather than a number. Because the class is Serializable, a row can travel in an Intent
 * extra or Bundle.
 */
package com.torviro.troopmessenger.ui.Setting.Model;

import java.io.Serializable;

/**
 * A message with an attachment or link as the media, link, document and file viewers list it. The
 * first block mirrors the messenger columns; download_status, progress and is_selected are the
 * viewers' own state.
 */
public final class GalleryModel implements Serializable {
    /**
     * ID and message_id are separate longs; neither is derived from the other here.
     */
    public long ID;
    public String workspace_id;
    public long message_id;
    public long sender_id;
    public long receiver_id;
    /**
     * is_group is an int: is_group() reads it and set_group() writes it, dropping the "is" in the
     * setter name as the other flags do.
     */
    public int is_group;
    public String message;
    public String attachment;
    public String caption;
    public int message_type;
    public String file_path;
    public int is_downloaded;
    /**
     * is_sync, status, is_flag, is_respond_later and is_trumpet are independent ints; the class
     * applies no checks or defaults beyond 0.
     */
    public int is_sync;
    public int status;
    public int is_flag;
    public int is_respond_later;
    public int is_trumpet;
    public int pin;
    public String message_memory;
    public String sender_name;
    public String created_at;
    public String updated_at;
    /**
     * fileExtension and editFileName are stored as given; nothing here derives the extension from
     * file_path or attachment.
     */
    public String fileExtension;
    public String editFileName;
    public String tags;
    public String comment;
    /**
     * progress is kept as text, so a caller showing a percentage must parse it and may find null.
     */
    public String progress;
    public int download_status;
    public int is_selected;
    /**
     * is_edited has a reader, is_edited(), but no setter, so it is written through the public
     * field.
     */
    public int is_edited;
    /**
     * edited_at and orientaion have no accessors at all; the public fields are the only way to
     * reach them.
     */
    public String edited_at;
    public int orientaion;

    /**
     * Leaves every number at 0, including download_status and is_selected, and every String null.
     */
    public GalleryModel() {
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

    public int is_group() {
        return is_group;
    }

    public void set_group(int is_group) {
        this.is_group = is_group;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Returns the raw int flag; the class does not tie it to whether file_path is set.
     */
    public int is_downloaded() {
        return is_downloaded;
    }

    public void set_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }

    public int is_edited() {
        return is_edited;
    }

    public int is_sync() {
        return is_sync;
    }

    public void set_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int is_trumpet() {
        return is_trumpet;
    }

    public void set_trumpet(int is_trumpet) {
        this.is_trumpet = is_trumpet;
    }

    /**
     * pin is an int with a plain get/set pair, unlike the is_ flags.
     */
    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public String getMessage_memory() {
        return message_memory;
    }

    public void setMessage_memory(String message_memory) {
        this.message_memory = message_memory;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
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

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getEditFileName() {
        return editFileName;
    }

    public void setEditFileName(String editFileName) {
        this.editFileName = editFileName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    /**
     * Returns whatever int set_selected or a direct field write stored last.
     */
    public int is_selected() {
        return is_selected;
    }

    public void set_selected(int is_selected) {
        this.is_selected = is_selected;
    }
}
