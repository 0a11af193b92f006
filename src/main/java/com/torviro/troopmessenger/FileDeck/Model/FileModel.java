/*
 * A mutable record whose fields are all public and, apart from workspace_id and parent_id, also
 * have a getter and setter, so code may use either and both reach the same storage. Yes/no
 * properties are ints, not booleans, and several accessors keep the field's own spelling
 * (is_downloaded(), set_downloaded, isFolder(), setFolder), which is why getFolder, getImage,
 * getVideo and getAudio sit beside isFolder(), isImage(), isVideo() and isAudio(). Being
 * Serializable with no serialVersionUID, its stream identity is computed from the class shape, so
 * adding, removing or renaming fields makes copies serialized earlier unreadable.
 */
package com.torviro.troopmessenger.FileDeck.Model;

import java.io.Serializable;

/**
 * One row of a MyDeck listing: a folder (isFolder 1) or a file, with its place in the folder tree
 * (ancestor, descendant), its sizes and counts, and the list's own state (is_selected, progress,
 * tabId). isImage, isVideo and isAudio are 1 for that kind of file.
 */
public final class FileModel implements Serializable {
    /**
     * total_size and file_size are long so sizes past 2 GB fit, while the counts are int.
     */
    public long total_size;
    public int number_of_files;
    public int number_of_folders;
    public int ancestor;
    public int descendant;
    public int is_downloaded;
    public int folder_id;
    public String file_name;
    public String folder_name;
    public int folder_type;
    public String created_at;
    public String file_path;
    public String tags;
    public int number_of_comments;
    public int isFolder;
    public int is_selected;
    public int file_id;
    public String fileExtension;
    public long file_size;
    public int isImage;
    public int isVideo;
    public int isAudio;
    public int type;
    public int previewIcon;
    public int preViewAvailable;
    public String target;
    public String link;
    public String progress;
    public int tabId;
    /** The folder path below the MyDeck root that an upload of this file goes to. */
    public String relative_path;
    /**
     * Reached only through the public fields: no accessor or constructor argument covers
     * workspace_id or parent_id.
     */
    public String workspace_id;
    public String parent_id;

    /**
     * Leaves every number at 0 and every reference at null; callers then fill the fields one by
     * one.
     */
    public FileModel() {
    }

    /**
     * Arguments follow field order from total_size to tabId, and long runs of them share a type,
     * so two swapped int or String arguments still compile; match them against the field list.
     * relative_path, workspace_id and parent_id stay null here.
     */
    public FileModel(long total_size, int number_of_files, int number_of_folders, int ancestor,
            int descendant, int is_downloaded, int folder_id, String file_name, String folder_name,
            int folder_type, String created_at, String file_path, String tags,
            int number_of_comments, int isFolder, int is_selected, int file_id,
            String fileExtension, long file_size, int isImage, int isVideo, int isAudio, int type,
            int previewIcon, int preViewAvailable, String target, String link, String progress,
            int tabId) {
        this.total_size = total_size;
        this.number_of_files = number_of_files;
        this.number_of_folders = number_of_folders;
        this.ancestor = ancestor;
        this.descendant = descendant;
        this.is_downloaded = is_downloaded;
        this.folder_id = folder_id;
        this.file_name = file_name;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.created_at = created_at;
        this.file_path = file_path;
        this.tags = tags;
        this.number_of_comments = number_of_comments;
        this.isFolder = isFolder;
        this.is_selected = is_selected;
        this.file_id = file_id;
        this.fileExtension = fileExtension;
        this.file_size = file_size;
        this.isImage = isImage;
        this.isVideo = isVideo;
        this.isAudio = isAudio;
        this.type = type;
        this.previewIcon = previewIcon;
        this.preViewAvailable = preViewAvailable;
        this.target = target;
        this.link = link;
        this.progress = progress;
        this.tabId = tabId;
    }

    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public int getNumber_of_files() {
        return number_of_files;
    }

    public void setNumber_of_files(int number_of_files) {
        this.number_of_files = number_of_files;
    }

    public int getNumber_of_folders() {
        return number_of_folders;
    }

    public void setNumber_of_folders(int number_of_folders) {
        this.number_of_folders = number_of_folders;
    }

    public int getAncestor() {
        return ancestor;
    }

    public void setAncestor(int ancestor) {
        this.ancestor = ancestor;
    }

    public int getDescendant() {
        return descendant;
    }

    public void setDescendant(int descendant) {
        this.descendant = descendant;
    }

    /**
     * JavaBeans introspection takes an isX method as a getter only when it returns boolean, so
     * this int reader is not seen as a property.
     */
    public int is_downloaded() {
        return is_downloaded;
    }

    /**
     * Any int is stored; nothing here limits it to 0 and 1.
     */
    public void set_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }

    public int getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(int folder_id) {
        this.folder_id = folder_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public int getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(int folder_type) {
        this.folder_type = folder_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getNumber_of_comments() {
        return number_of_comments;
    }

    public void setNumber_of_comments(int number_of_comments) {
        this.number_of_comments = number_of_comments;
    }

    /**
     * Same field as getFolder; either may be called.
     */
    public int isFolder() {
        return isFolder;
    }

    /**
     * Writes isFolder, although the name drops the is prefix.
     */
    public void setFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public int is_selected() {
        return is_selected;
    }

    /**
     * Any int is stored; nothing here limits it to 0 and 1.
     */
    public void set_selected(int is_selected) {
        this.is_selected = is_selected;
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getFile_size() {
        return file_size;
    }

    /**
     * Any long is accepted, negatives included, as no check is made.
     */
    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int isImage() {
        return isImage;
    }

    /**
     * Writes isImage; any int is stored, so what values other than 1 mean is for the caller.
     */
    public void setImage(int isImage) {
        this.isImage = isImage;
    }

    public int isVideo() {
        return isVideo;
    }

    /**
     * Writes isVideo; any int is stored, so what values other than 1 mean is for the caller.
     */
    public void setVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int isAudio() {
        return isAudio;
    }

    /**
     * Writes isAudio; any int is stored, so what values other than 1 mean is for the caller.
     */
    public void setAudio(int isAudio) {
        this.isAudio = isAudio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPreviewIcon() {
        return previewIcon;
    }

    public void setPreviewIcon(int previewIcon) {
        this.previewIcon = previewIcon;
    }

    public int getPreViewAvailable() {
        return preViewAvailable;
    }

    public void setPreViewAvailable(int preViewAvailable) {
        this.preViewAvailable = preViewAvailable;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProgress() {
        return progress;
    }

    /**
     * Kept as text; nothing here parses it, so its format is up to the caller.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    /** Reads isFolder under the name getFolder, as the screens that say "folder" do. */
    public int getFolder() {
        return isFolder;
    }

    /** Reads isImage under the name getImage, as the screens that say "image" do. */
    public int getImage() {
        return isImage;
    }

    /** Reads isVideo under the name getVideo, as the screens that say "video" do. */
    public int getVideo() {
        return isVideo;
    }

    /** Reads isAudio under the name getAudio, as the screens that say "audio" do. */
    public int getAudio() {
        return isAudio;
    }

    public String getRelative_path() {
        return relative_path;
    }

    /**
     * Not set by the long constructor, so it stays null until this or the field is assigned.
     */
    public void setRelative_path(String relative_path) {
        this.relative_path = relative_path;
    }
}
