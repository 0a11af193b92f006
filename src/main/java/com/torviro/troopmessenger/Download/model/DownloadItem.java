package com.torviro.troopmessenger.Download.model;

/**
 * What one download is for: the local file URI it writes, the message's local row id (messageId)
 * and server id (messageID), its workspace and its message type.
 */
public class DownloadItem {
    private final String localUri;
    private final Long messageId;
    private final Long messageID;
    private final String workspaceid;
    private final Integer messageType;

    public DownloadItem(String localUri, Long messageId, Long messageID, String workspaceid, Integer messageType) {
        this.localUri = localUri;
        this.messageId = messageId;
        this.messageID = messageID;
        this.workspaceid = workspaceid;
        this.messageType = messageType;
    }

    public String getLocalUri() {
        return localUri;
    }

    public Long getMessageId() {
        return messageId;
    }

    public Long getMessageID() {
        return messageID;
    }

    public String getWorkspaceid() {
        return workspaceid;
    }

    public Integer getMessageType() {
        return messageType;
    }
}
