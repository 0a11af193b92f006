package com.torviro.troopmessenger.activity.gallery.model;

/**
 * A shared media file, link or document of a conversation as the older gallery screens list it.
 */
public class GalleryModel implements java.io.Serializable {
    private String id;
    private String messageID;
    private String path;
    private String fileName;
    private String fileSize;
    private String link;
    private int type;
    private int entity;
    private String receiverid;
    private String senderid;
    private String createdAt;
    private String editedFileName;
    private String messageMemory;
    private boolean downloaded;

    public String getId() {
        return id;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public int getEntity() {
        return entity;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditedFileName() {
        return editedFileName;
    }

    public String getMessageMemory() {
        return messageMemory;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
