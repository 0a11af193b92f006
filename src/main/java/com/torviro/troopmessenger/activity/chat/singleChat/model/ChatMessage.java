/*
 * Mutable model for one chat row, mixing message data (ids, text, attachment, status ints,
 * timestamps) with per-row view state such as selection, audio playback, download and upload
 * progress and header labels. Most members are plain accessors; setMessage and
 * setMessageAttachment also derive a second field from the value they store. Java serialization
 * writes the default fields, then the three transient ones: the two JSONObjects as strings and the
 * thumbnail Bitmap as PNG bytes. readObject must read them back in that same order. A message can
 * hold others through album, and they are serialized with it.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.activity.profile.fragments.LogData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no declared constructor, so instances start from the implicit no-arg one with Java defaults.
 * Every non-static, non-transient field, including locationObject, album and logData, is part of
 * the serialized form.
 */
public class ChatMessage implements Serializable {

  // region Properties

    public String id;
    public String msgId;
    public String userId;
    public String groupMsgSentBy;
    public String username;
    public int entityType;
    /**
     * Public, so it can be assigned directly, but doing so bypasses setMessage and leaves
     * isYouTubeUrl as it was.
     */
    public String message;
    /**
     * A direct assignment here skips setMessageAttachment, so attachmentIcon is not recomputed.
     */
    public String messageAttachment;
    public String messageAttachmentUrl;
    public int attachmentIcon;
    public int messageType;
    public int messageStatus;
    public String timeStamp;
    public boolean isMine;
    public boolean isReply;
    public boolean isAttachmentDownloaded;
    public String downloadProgress;
    /**
     * Audio fields start at 0 and their setters accept any int; no range is checked in this class.
     */
    public int audioState = 0;
    public int audioProgress = 0;
    public int audioTotalProgress = 0;
    public boolean selected;
    /**
     * Transient, so defaultWriteObject skips it; writeObject stores its toString() text and
     * readObject rebuilds it through toJson.
     */
    public transient JSONObject extraObject;
    public transient JSONObject repliedObject;
    /**
     * Package-private and not transient, so defaultWriteObject writes it along with the other
     * plain fields.
     */
    SharedLocationObject locationObject;
    public boolean isGroup;
    public boolean isHeader;
    private int isDelivered;
    public String headerLable;
    public String chatTimeHeaderLable;
    private String messageSenderId;
    private String messageReceiverId;
    private long originalMessageId;
    /**
     * Sync, read and delivered states are ints, not booleans, and are stored exactly as passed.
     */
    private int isSync;
    private int isRead;
    private boolean isForwarded;
    private String createdAt;
    private String updatedAt;
    private String memberColor;
    private boolean troopContact;
    private String entityId;
    private String androidMessageId;
    private boolean setSpace;
    private boolean devicerSpaceTop;
    private boolean devicerSpaceBottom;
    private String caption;
    private boolean background;
    private String replyUserName;
    private String stcky_header;
    private String senderName;
    private String platForm;
    private String localId;
    private int unreadCount;
    /**
     * Not transient, so the list and its entries travel through default serialization with the
     * message.
     */
    private List<LogData> logData;
    private boolean isForkout;
    public List<ChatMessage> album = null; // the messages grouped into this album
    /**
     * Kept apart from album: setAlbum and setAlbumSize never update each other, so code that
     * changes one must set the other itself.
     */
    private int albumSize;
    private int isFlag;
    private int isRespondLater;
    private int isReadReceipt;
    /**
     * Holds the flag written by setIsEdited; the edit time text lives separately in editedAt.
     */
    private int isEditedAt;
    private String editedAt;
    /**
     * Transient: writeObject encodes it as PNG bytes and readObject decodes them, so after
     * deserialization this is a newly decoded Bitmap.
     */
    private transient Bitmap thumb;
    private int readReceiptStatus;

    private boolean downloadError;
    private boolean closeView;

    private String youtubeVideoId;

    private String userLable;
    private String fileUpladProgress;
    private boolean fileUpladError;
    private String mediaTime;

    private boolean isYouTubeUrl;

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    /**
     * A Date kept alongside the string createdAt; the two have separate setters and nothing here
     * keeps them in step.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    private Date createdDate;

    private String mediaProgrssTime;


    private int status;
    private String workspaceId;
    private String workspaceuserid;


// endregion

// region Getters and Setters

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
     * Stores the text and, unless client_id is 24, refreshes isYouTubeUrl from it. When Helper's
     * isJSONValid accepts the text, the flag is its is_available value, and optBoolean yields
     * false for a missing key, so {"is_available":true} sets true and {} sets false. Other text
     * goes to the substring check: "watch this" sets the flag to whatever isYoutubeUrl returns,
     * while "hello" leaves it unchanged. Exceptions are printed and swallowed; one thrown by the
     * JSONObject constructor leaves message at its previous value.
     */
    public void setMessage(String message, int client_id) {
        try {

            // Client id 24 stores the text as given and does not touch isYouTubeUrl.
            if (client_id == 24) {
                this.message = message;
            }
            else if (Helper.getInstance().isJSONValid(message)) {
                // Parsed only to read the flag; the raw string, not this object, is what gets
                // stored.
                JSONObject obj = new JSONObject(message);
                boolean ytURL = obj.optBoolean("is_available");
                if (ytURL) {
                    setIsYouTubeUrl(true);
                } else {
                    setIsYouTubeUrl(false);
                }
                this.message = message;
            }else {
                // Substring filter before calling isYoutubeUrl; null or empty text skips the call
                // and the flag keeps its prior value.
                if(message!=null && !message.isEmpty()&&(message.contains("youtube") || message.contains("embed") || message.contains("watch"))){
                    setIsYouTubeUrl(Helper.getInstance().isYoutubeUrl(message));
                    this.message = message;
                }
                else  this.message = message;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getMessageAttachment() {
        return messageAttachment;
    }

    /**
     * Also derives attachmentIcon from the attachment name through FileFormatHelper. A null or
     * empty name is still stored, but the previous icon is left in place, so clearing the
     * attachment does not reset the icon.
     */
    public void setMessageAttachment(String messageAttachment) {
        this.messageAttachment = messageAttachment;
        if (messageAttachment != null && !messageAttachment.isEmpty()) {
            this.attachmentIcon = FileFormatHelper.getInstance().getFileIconPath(messageAttachment);
            setAttachmentIcon(attachmentIcon);
        }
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

    public SharedLocationObject getLocationObject() {
        return locationObject;
    }

    public void setLocationObject(SharedLocationObject locationObject) {
        this.locationObject = locationObject;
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
     * Lists most fields but leaves out album, albumSize, logData, thumb, createdDate, the
     * workspace ids, the edit, flag and read-receipt fields, upload and media progress, so log
     * output does not show those values.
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
                ", locationObject=" + locationObject +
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

    public void setMessageSenderId(String messageSenderId) {
        this.messageSenderId = messageSenderId;
    }

    public void setMessageReceiverId(String messageReceiverId) {
        this.messageReceiverId = messageReceiverId;
    }

    public void setOriginalMessageId(long originalMessageId) {
        this.originalMessageId = originalMessageId;
    }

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
     * getTroopContact and isTroopContact return the same field; setSpace, devicerSpaceTop,
     * devicerSpaceBottom and background each have the same get/is pair.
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

    public boolean getSetSpace() {
        return setSpace;
    }

    public void setDevicerSpaceTop(boolean devicerSpaceTop) {
        this.devicerSpaceTop = devicerSpaceTop;
    }

    public void setDevicerSpaceBottom(boolean devicerSpaceBottom) {
        this.devicerSpaceBottom = devicerSpaceBottom;
    }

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
     * setIsYouTubeUrl and setYouTubeUrl both write isYouTubeUrl; setMessage calls the first.
     */
    public void setIsYouTubeUrl(boolean youTubeUrl) {
        isYouTubeUrl = youTubeUrl;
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
     * Writes fileUpladProgress; progress is kept as a string, so any formatting or parsing is left
     * to the caller.
     */
    public void setFileUploadProgress(String fileUpladProgress) {
        this.fileUpladProgress = fileUpladProgress;
    }

    public String getFileUploadProgress() {
        return fileUpladProgress;
    }

    public void setFileUpladError(boolean fileUpladError) {
        this.fileUpladError = fileUpladError;
    }

    public boolean getFileUpladError() {
        return fileUpladError;
    }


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
        this.isForwarded = forwarded;
    }

    public boolean isForkout() {
        return isForkout;
    }

    public void setForkout(boolean forkout) {
        isForkout = forkout;
    }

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

    public void setIsFlag(int flag) {
        isFlag = flag;
    }

    public int getIsRespondLater() {
        return isRespondLater;
    }

    public void setIsRespondLater(int respond_later) {
        this.isRespondLater = respond_later;
    }

    /**
     * Writes isEditedAt, an int flag, not the editedAt text set by setEditedAt.
     */
    public void setIsEdited(int is_edited) {
        this.isEditedAt = is_edited;
    }

    public int getIsEdited() {
        return this.isEditedAt;
    }

    public void setEditedAt(String edited_at) {
        this.editedAt = edited_at;
    }

    public String getEditedAt() {
        return this.editedAt;
    }

    public void setLogData(List<LogData> logData) {
        this.logData = logData;
    }

    public List<LogData> getLogData() {
        return logData;
    }

    public void setCloseView(boolean closeView) {
        this.closeView = closeView;
    }

    public boolean getCloseView() {
        return closeView;
    }

    public void setDownloadError(boolean downloadError){
        this.downloadError = downloadError;
    }

    public boolean getDownloadError(){
        return downloadError;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here;
     * albumSize is not updated.
     */
    public void setAlbum(List<ChatMessage> album) {
        this.album = album;
    }

    public List<ChatMessage> getAlbum() { return album; }

    public void setAlbumSize(int albumSize) { this.albumSize = albumSize; }

    public int getAlbumSize() {
        return albumSize;
    }

    /**
     * Custom form: after the default fields it writes extraObject text, repliedObject text, then
     * thumbnail bytes, each even when null, so the reader always finds exactly three extra
     * objects. The thumbnail is re-encoded as PNG on every write; PNG is lossless, so the quality
     * value of 100 has no effect, and a large bitmap yields a correspondingly large stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Must come first; readObject starts with defaultReadObject to match this position in the
        // stream.
        out.defaultWriteObject();
        out.writeObject(extraObject == null ? null : extraObject.toString());
        out.writeObject(repliedObject == null ? null : repliedObject.toString());
        // Stays null when there is no thumbnail, so readObject can tell "no thumbnail" apart from
        // an encoded image.
        byte[] thumbBytes = null;
        if (thumb != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, bos);
            thumbBytes = bos.toByteArray();
        }
        out.writeObject(thumbBytes);
    }

    /**
     * Mirror of writeObject: default fields, then the two JSON strings and the byte array in the
     * same order; reordering either method breaks reading of streams written by the other. A null
     * string gives a null JSONObject, and text that does not parse raises InvalidObjectException
     * through toJson.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extraObject = toJson((String) in.readObject());
        repliedObject = toJson((String) in.readObject());
        byte[] thumbBytes = (byte[]) in.readObject();
        // decodeByteArray returns null when the bytes cannot be decoded, so thumb may be null even
        // when bytes were present.
        thumb = thumbBytes == null ? null : BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
    }

    /**
     * Null passes through as null. A JSONException is rethrown as InvalidObjectException, an
     * IOException, which fits readObject's declared throws clause.
     */
    private static JSONObject toJson(String json) throws IOException {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

}
