/*
 * Holds one chat message, or a header entry marked by isHeader, as a mutable bean. It carries
 * server data such as ids, sender and receiver, timestamps and read and delivery flags. It also
 * carries view state such as selection, audio playback progress, upload and download progress,
 * spacing and header labels. Most fields are private with plain getters and setters, but a group
 * near the top is public, so it can be written directly or through accessors and both paths share
 * one value. Among the setters, only setMessage and setMessageAttachment do more than store their
 * argument. An album nests further ChatMessage objects.
 */
package com.torviro.troopmessenger.ui.group.Model;

import android.graphics.Bitmap;

import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.activity.profile.fragments.LogData;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serializable makes the object usable with Java serialization. No serialVersionUID is declared,
 * so the default one, computed from the class shape, applies.
 */
public class ChatMessage implements Serializable {

    /**
     * These fields are public, and getId, setMsgId and the like read and write the same fields, so
     * code may use either form.
     */
    public String id, msgId, userId, groupMsgSentBy, username;
    public int entityType;
    public String message, messageAttachment, messageAttachmentUrl;
    public int attachmentIcon;
    /**
     * messageType is written both by setMessageType and by setMessage, so whichever call runs last
     * decides the value.
     */
    public int messageType;
    public int messageStatus;
    public String timeStamp;
    /**
     * mediaProgrssTime is private, with its own accessors, and is separate from mediaTime. Both
     * are free-form strings stored exactly as given.
     */
    private String mediaProgrssTime;
    /**
     * These flags start false and change only through their setters or direct writes to the public
     * fields.
     */
    public boolean isMine, isReply,isHeader, isAttachmentDownloaded;
    public String downloadProgress;
    private String fileUpladProgress;
    /**
     * The explicit 0 values equal Java's default for int, so a new message starts at audio state 0
     * with no progress.
     */
    public int audioState = 0;
    public int audioProgress = 0;
    public int audioTotalProgress = 0;
    /**
     * albumSize is set on its own and is not updated when album changes, so callers must keep the
     * two in line.
     */
    private int albumSize;
    public boolean selected;
    /**
     * Both JSON payloads are stored by reference with no copy, so later changes to the passed
     * object show up here.
     */
    public JSONObject extraObject,repliedObject;
    public boolean isGroup;
    public String headerLable;
    public String chatTimeHeaderLable;
    private List<LogData> logData;
    private String messageSenderId, messageReceiverId;
    private long originalMessageId;
    private int isSync;
    /**
     * These status values are ints, not booleans. The class accepts any int and puts no range on
     * them, and each starts at 0.
     */
    private int isRead,isReadReceipt,readReceiptStatus;
    private int isEditedAt;
    private int isFlag;
    private int isRespondLater;
    private int isDelivered;
    private String createdAt;
    private String updatedAt;
    private String editedAt;
    private String memberColor;
    private String mediaTime;
    private String replyUserName;
    private String userLable;
    private String senderName;
    private String caption;
    private String platForm;
    private String localId;
    private String workspaceId, workspaceuserid;
    private String youtubeVideoId;
    private boolean isYouTubeUrl;
    /**
     * This field is public and is also reachable through isRemoveTopLine and setRemoveTopLine.
     */
    public boolean removeTopLine;
    private int status,unreadCount;
    private boolean background;
    private Bitmap thumb;
    private String stcky_header;
    /**
     * isForwarded and isForkout each have is/set accessors and start false.
     */
    private boolean isForwarded, isForkout;
    private Date createdDate;

    public boolean isRemoveTopLine() {
        return removeTopLine;
    }



    public void setRemoveTopLine(boolean removeTopLine) {
        this.removeTopLine = removeTopLine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupMsgSentBy() {
        return groupMsgSentBy;
    }

    public void setGroupMsgSentBy(String groupMsgSentBy) {
        this.groupMsgSentBy = groupMsgSentBy;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getMessage() {
        return message;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public boolean isYouTubeUrl() {
        return isYouTubeUrl;
    }

    /**
     * Sets the text and its type in one call so the two stay matched. For example,
     * setMessage("hi", 1) leaves message "hi" and messageType 1, overwriting any type set earlier.
     */
    public void setMessage(String message, int messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessageAttachment() {
        return messageAttachment;
    }

    /**
     * Stores the attachment name. When the name is non-empty, it also replaces attachmentIcon with
     * the int that FileFormatHelper.getFileIconPath returns for that name.
     */
    public void setMessageAttachment(String messageAttachment) {
        this.messageAttachment = messageAttachment;
        // A null or empty name skips the lookup, so attachmentIcon keeps its earlier value (0 on a
        // new object) and is not cleared.
        if (messageAttachment!=null && !messageAttachment.isEmpty())
            setAttachmentIcon(FileFormatHelper.getInstance().getFileIconPath(messageAttachment));
    }

    public String getMessageAttachmentUrl() {
        return messageAttachmentUrl;
    }

    public void setMessageAttachmentUrl(String messageAttachmentUrl) {
        this.messageAttachmentUrl = messageAttachmentUrl;
    }

    public int getAttachmentIcon() {
        return attachmentIcon;
    }

    /**
     * setMessageAttachment also calls this setter, so a direct call made afterwards overrides the
     * derived icon.
     */
    public void setAttachmentIcon(int attachmentIcon) {
        this.attachmentIcon = attachmentIcon;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isAttachmentDownloaded() {
        return isAttachmentDownloaded;
    }

    public void setAttachmentDownloaded(boolean attachmentDownloaded) {
        isAttachmentDownloaded = attachmentDownloaded;
    }

    public String getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getAudioState() {
        return audioState;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    public int getAudioProgress() {
        return audioProgress;
    }

    public void setAudioProgress(int audioProgress) {
        this.audioProgress = audioProgress;
    }

    public int getAudioTotalProgress() {
        return audioTotalProgress;
    }

    public void setAudioTotalProgress(int audioTotalProgress) {
        this.audioTotalProgress = audioTotalProgress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public JSONObject getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(JSONObject extraObject) {
        this.extraObject = extraObject;
    }

    public JSONObject getRepliedObject() {
        return repliedObject;
    }

    public void setRepliedObject(JSONObject repliedObject) {
        this.repliedObject = repliedObject;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderLable() {
        return headerLable;
    }

    public void setHeaderLable(String headerLable) {
        this.headerLable = headerLable;
    }

    public String getChatTimeHeaderLable() {
        return chatTimeHeaderLable;
    }

    public void setChatTimeHeaderLable(String chatTimeHeaderLable) {
        this.chatTimeHeaderLable = chatTimeHeaderLable;
    }

    /**
     * Builds a one-line dump of most fields for logging. String concatenation prints null
     * references as null, and JSON fields print through JSONObject.toString.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "id='" + id + '\'' +
                ", msgId='" + msgId + '\'' +
                ", userId='" + userId + '\'' +
                ", groupMsgSentBy='" + groupMsgSentBy + '\'' +
                ", username='" + username + '\'' +
                ", entityType=" + entityType +
                ", message='" + message + '\'' +
                ", messageAttachment='" + messageAttachment + '\'' +
                ", messageAttachmentUrl='" + messageAttachmentUrl + '\'' +
                ", attachmentIcon=" + attachmentIcon +
                ", messageType=" + messageType +
                ", messageStatus=" + messageStatus +
                ", timeStamp='" + timeStamp + '\'' +
                ", isMine=" + isMine +
                ", isReply=" + isReply +
                ", isAttachmentDownloaded=" + isAttachmentDownloaded +
                ", downloadProgress='" + downloadProgress + '\'' +
                ", audioState=" + audioState +
                ", audioProgress=" + audioProgress +
                ", audioTotalProgress=" + audioTotalProgress +
                ", selected=" + selected +
                ", extraObject=" + extraObject +
                ", repliedObject=" + repliedObject +
                ", isGroup=" + isGroup +
                ", isHeader=" + isHeader +
                ", headerLable='" + headerLable + '\'' +
                ", chatTimeHeaderLable='" + chatTimeHeaderLable + '\'' +
                ", messageSenderId='" + messageSenderId + '\'' +
                ", messageReceiverId='" + messageReceiverId + '\'' +
                ", originalMessageId=" + originalMessageId +
                ", isSync=" + isSync +
                ", isRead=" + isRead +
                ", isDelivered=" + isDelivered +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", memberColor='" + memberColor + '\'' +
                ", troopContact=" + troopContact +
                ", entityId='" + entityId + '\'' +
                ", androidMessageId='" + androidMessageId + '\'' +
                ", setSpace=" + setSpace +
                ", devicerSpaceTop=" + devicerSpaceTop +
                ", devicerSpaceBottom=" + devicerSpaceBottom +
                ", caption='" + caption + '\'' +
                ", background=" + background +
                ", replyUserName='" + replyUserName + '\'' +
                ", stcky_header='" + stcky_header + '\'' +
                ", senderName='" + senderName + '\'' +
                ", platForm='" + platForm + '\'' +
                ", localId='" + localId + '\'' +
                ", unreadCount=" + unreadCount +
                ", youtubeVideoId='" + youtubeVideoId + '\'' +
                ", isYouTubeUrl=" + isYouTubeUrl +
                ", status=" + status +
                '}';
    }

    /**
     * These fields are declared after toString but are still used in it, because the order of
     * field declarations does not limit access from methods.
     */
    private boolean troopContact;
    private String entityId;
    private String androidMessageId;
    private boolean setSpace, devicerSpaceTop, devicerSpaceBottom;


    public void setMessageSenderId(String messageSenderId) {
        this.messageSenderId = messageSenderId;
    }

    public void setMessageReceiverId(String messageReceiverId) {
        this.messageReceiverId = messageReceiverId;
    }

    /**
     * The value stays 0 until set, as for any long field, so 0 cannot be told apart from an unset
     * id.
     */
    public void setOriginalMessageId(long originalMessageId) {
        this.originalMessageId = originalMessageId;
    }

    /**
     * isSync, isRead and isDelivered are set as raw ints. No translation to boolean happens here.
     */
    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsDelivered(int isDelivered) {
        this.isDelivered = isDelivered;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsDelivered() {
        return isDelivered;
    }

    public long getOriginalMessageId() {
        return originalMessageId;
    }

    public void setMemberColor(String memberColor) {
        this.memberColor = memberColor;
    }

    public String getMemberColor() {
        return memberColor;
    }

    public String getMessageSenderId() {
        return messageSenderId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMessageReceiverId() {
        return messageReceiverId;
    }

    public void setTroopContact(boolean troopContact) {
        this.troopContact = troopContact;
    }

    /**
     * This returns the same field as isTroopContact. Both names exist, so either may be called.
     */
    public boolean getTroopContact() {
        return troopContact;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setAndroidMessageId(String androidMessageId) {
        this.androidMessageId = androidMessageId;
    }

    public void setSetSpace(boolean setSpace) {
        this.setSpace = setSpace;
    }

    /**
     * This returns the same field as isSetSpace.
     */
    public boolean getSetSpace() {
        return setSpace;
    }

    public void setDevicerSpaceTop(boolean devicerSpaceTop) {
        this.devicerSpaceTop = devicerSpaceTop;
    }

    public void setDevicerSpaceBottom(boolean devicerSpaceBottom) {
        this.devicerSpaceBottom = devicerSpaceBottom;
    }

    /**
     * getDevicerSpaceTop and isDevicerSpaceTop return the same field, and the Bottom pair does the
     * same for devicerSpaceBottom.
     */
    public boolean getDevicerSpaceTop() {
        return devicerSpaceTop;
    }

    public boolean getDevicerSpaceBottom() {
        return devicerSpaceBottom;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * This returns the same field as isBackground.
     */
    public boolean getBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setStcky_header(String stcky_header) {
        this.stcky_header = stcky_header;
    }

    public String getStcky_header() {
        return stcky_header;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAndroidMessageId() {
        return androidMessageId;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isTroopContact() {
        return troopContact;
    }

    public boolean isSetSpace() {
        return setSpace;
    }

    public boolean isDevicerSpaceTop() {

        return devicerSpaceTop;
    }

    public boolean isDevicerSpaceBottom() {
        return devicerSpaceBottom;
    }

    public boolean isBackground() {
        return background;
    }

    public String getPlatForm() {
        return platForm;
    }

    public String getLocalId() {
        return localId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    /**
     * setIsYouTubeUrl and setYouTubeUrl write the same field, so isYouTubeUrl returns the value
     * from whichever ran last.
     */
    public void setIsYouTubeUrl(boolean isYouTubeUrl) {
        this.isYouTubeUrl = isYouTubeUrl;
    }

    public void setYouTubeUrl(boolean youTubeUrl) {
        isYouTubeUrl = youTubeUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * getworkspaceId and setworkspaceId start the word with a lower-case w, unlike
     * getWorkspaceuserid, so callers must use these exact names.
     */
    public String getworkspaceId() {
        return workspaceId;
    }

    public void setworkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getWorkspaceuserid() {
        return workspaceuserid;
    }

    public void setWorkspaceuserid(String workspaceuserid) {
        this.workspaceuserid = workspaceuserid;
    }

    public String getMediaProgrssTime() {
        return mediaProgrssTime;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setMediaProgrssTime(String mediaProgrssTime) {
        this.mediaProgrssTime = mediaProgrssTime;
    }

    /**
     * The accessors say Upload, while the backing field is fileUpladProgress. Both names refer to
     * the same string.
     */
    public void setFileUploadProgress(String fileUpladProgress) {
        this.fileUpladProgress = fileUpladProgress;
    }

    public String getFileUploadProgress() {
        return fileUpladProgress;
    }

    /*Forwarded*/
    public boolean isForwarded() {
        return isForwarded;
    }

    public String getUserLable() {
        return userLable;
    }

    public void setUserLable(String userLable) {
        this.userLable = userLable;
    }

    public void setForwarded(boolean forwarded) {
        isForwarded = forwarded;
    }

    public boolean isForkout() {
        return isForkout;
    }

    public void setForkout(boolean forkout) {
        isForkout = forkout;
    }

    /*Read Receipt*/
    public void setIsReadReceipt(int isReadReceipt) {
        this.isReadReceipt = isReadReceipt;
    }

    public int getIsReadReceipt() {
        return isReadReceipt;
    }

    public void setReadReceiptStatus(int readReceiptStatus) {
        this.readReceiptStatus = readReceiptStatus;
    }

    public int getReadReceiptStatus() {
        return readReceiptStatus;
    }

    public int getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }

    public int getIsRespondLater() {
        return isRespondLater;
    }

    public void setIsRespondLater(int isRespondLater) {
        this.isRespondLater = isRespondLater;
    }

    /**
     * This stores into isEditedAt, an int flag separate from the editedAt string. Setting one does
     * not change the other.
     */
    public void setIsEdited(int isEditedAt) {
        this.isEditedAt = isEditedAt;
    }

    public int getIsEdited() {
        return this.isEditedAt;
    }

    public void setEditedAt(String editedAt) {
        this.editedAt = editedAt;
    }

    public String getEditedAt() {
        return this.editedAt;
    }

    /**
     * Keeps the Bitmap reference as given. No copy is made here, so the pixels stay reachable for
     * as long as this message is.
     */
    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    /**
     * The list is stored by reference, so items the caller adds later also appear in getLogData.
     */
    public void setLogData(List<LogData> logData) {
        this.logData = logData;
    }

    public List<LogData> getLogData() {
        return this.logData;
    }

    /**
     * closeView and downloadError start false and are read through get-prefixed accessors rather
     * than is-prefixed ones.
     */
    private boolean closeView;
    private boolean downloadError;



    public void setCloseView(boolean closeView) {
        this.closeView = closeView;
    }

    public boolean getCloseView() {
        return this.closeView;
    }

    public void setDownloadError(boolean downloadError) {
        this.downloadError = downloadError;
    }

    public boolean getDownloadError() {
        return this.downloadError;
    }

    /**
     * album is public and null by default, so getAlbum returns null until setAlbum is called, and
     * callers must check before iterating. Each entry is itself a ChatMessage.
     */
    public List<ChatMessage> album = null;
    private boolean fileUpladError;
    public void setFileUpladError(boolean fileUpladError) {
        this.fileUpladError = fileUpladError;
    }
    public boolean getFileUpladError() {
        return this.fileUpladError;
    }

    /**
     * This stores the list reference only and does not touch albumSize.
     */
    public void setAlbum(List<ChatMessage> album) {
        this.album = album;
    }
    public List<ChatMessage> getAlbum() {
        return this.album;
    }
    /**
     * The size is stored as given, with no check against album. For example, an album of 3 entries
     * with setAlbumSize(5) leaves getAlbumSize returning 5.
     */
    public void setAlbumSize(int albumSize) {
        this.albumSize = albumSize;
    }

    public int getAlbumSize() {
        return this.albumSize;
    }

    /**
     * createdDate is a Date kept apart from the createdAt string. Neither setter updates the
     * other, so the two can disagree.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
