/*
 * Holds one entry of a chat list: a chat entity, a message with its delivery and read counters,
 * presence flags, and display-only state such as selection, typing text and search markers. Most
 * members are plain accessors over fields, and several of those fields are public, so callers can
 * write them directly. setMessage is the one setter with logic: it stores the text and derives the
 * YouTube flag from it. compareTo orders entries so newer timestamps come first, while equals and
 * hashCode keep Object identity. Being Serializable, every instance field is carried along when an
 * entry is serialized.
 */
package com.torviro.troopmessenger.activity.chat.recent;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Callers read and write the public fields directly and reach the private ones only through
 * accessors. Several private fields have two setters with different spellings that write the same
 * field.
 */
public class History implements Comparable<History> , Serializable {

    public String id;
    public String messageId;
    /**
     * This field is public, so assigning it directly skips setMessage and leaves isYouTubeUrl as
     * it was.
     */
    public String message;



    public int entityType;
    public String entityId;
    public String entityName;
    public String entityPic;
    public String groupMsgSentUserName;
    public int messageType;
    public int messageStatus;
    public int unreadCount;
    public String attachment;
    /**
     * compareTo hands this string to TimeHelper.getCalenderFormat on every comparison, so sorting
     * depends on that method understanding its format.
     */
    public String timeStamp;
    public boolean mine;
    public boolean online;
    public boolean typing;
    public boolean selected;
    /**
     * isPined and pinValue are separate flags, each set on its own; nothing in this class keeps
     * them in step.
     */
    public boolean isPined;
    public boolean pinValue;

    public String getGroupMsgSentUserName() {
        return groupMsgSentUserName;
    }

    public void setGroupMsgSentUserName(String groupMsgSentUserName) {
        this.groupMsgSentUserName = groupMsgSentUserName;
    }

    public String getMessage() {
        return message;
    }

    public int getIsReply() {
        return isReply;
    }

    private int isReply;
    private int originalMsgId;
    private int groupType;

    public int getOriginalMsgId() {
        return originalMsgId;
    }


    public String getMemberColor() {
        return memberColor;
    }

    public int getAttachmentDownloaded() {
        return attachmentDownloaded;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * isDnd() and getIsDnd() read the same field, and setDnd and setIsDnd both write it.
     */
    public boolean isDnd() {
        return isDnd;
    }

    public void setDnd(boolean dnd) {
        isDnd = dnd;
    }

    /**
     * setMessage derives this flag. setIsYouTubeUrl and setYouTubeUrl can also overwrite it
     * directly.
     */
    public boolean isYouTubeUrl() {
        return isYouTubeUrl;
    }

    private String receiverName;
    private String receiverProfilePic;
    private String memberColor;
    private int attachmentDownloaded;

    public int getIsRead() {
        return isRead;
    }

    public int getIsDelivered() {
        return isDelivered;
    }

    private int isRead;
    private int isDelivered;
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    private String updatedAt;
    private String caption;

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverProfilePic() {
        return receiverProfilePic;
    }

    private String fileName;

    public boolean isListHeader;
    public String headerTitle;
    public String typingText;
    public String searchString;
    public boolean isSearchResult;
    public int listIndex;
    private String workspaceId;
    private String senderId;
    private boolean isYouTubeUrl;



    /**
     * Stores message and recomputes isYouTubeUrl from it, taking one of three paths by type and
     * content. Type 24 stores the text unchanged. Other text that Helper accepts as JSON sets the
     * flag from its is_available key, so {"is_available":true} gives true. Any remaining text,
     * including null and empty, first clears the flag, and Helper.isYoutubeUrl is consulted only
     * when the text contains youtube, embed or watch.
     */
    public void setMessage(String message, int messageType) {

        try {
            // This path returns before the flag is touched, so an entry reused for type 24 keeps
            // the YouTube flag from its previous message.
            if (messageType == 24) {
                this.message = message;
                return;
            } else if (Helper.getInstance().isJSONValid(message)) {
                JSONObject jsonObject = new JSONObject(message);
                // optBoolean gives false for a missing key, so JSON without is_available clears
                // the flag.
                if (jsonObject.optBoolean("is_available")) {
                    setIsYouTubeUrl(true);
                    

                } else
                    setIsYouTubeUrl(false);
                this.message = message;
                return;
            }


        // The flag is cleared first so that text failing the keyword check or the Helper test
        // never keeps an earlier true.
        setIsYouTubeUrl(false);
        // The keyword check is a cheap filter, and only text containing one of the three words
        // reaches Helper.isYoutubeUrl. The outer if has no braces, so it guards only the nested
        // if, and the assignment below also runs for null and empty text.
        if (message != null && !message.isEmpty())
            if (message.contains("youtube") || message.contains("embed") || message.contains("watch")) {

                boolean youtubeUrl = Helper.getInstance().isYoutubeUrl(message);
                setIsYouTubeUrl(youtubeUrl);
            }
            this.message = message;
        } catch (Exception e) {
            // If anything above throws before an assignment, the exception is only printed and
            // message keeps its previous value.
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityPic() {
        return entityPic;
    }

    public void setEntityPic(String entityPic) {
        this.entityPic = entityPic;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPined() {
        return isPined;
    }

    public void setPined(boolean pined) {
        isPined = pined;
    }

    public boolean isPinValue() {
        return pinValue;
    }

    public void setPinValue(boolean pinValue) {
        this.pinValue = pinValue;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isListHeader() {
        return isListHeader;
    }

    public void setListHeader(boolean listHeader) {
        isListHeader = listHeader;
    }

    public boolean isSearchResult() {
        return isSearchResult;
    }

    public void setSearchResult(boolean searchResult) {
        isSearchResult = searchResult;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getTypingText() {
        return typingText;
    }

    public void setTypingText(String typingText) {
        this.typingText = typingText;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    /**
     * Compares the other entry's time to this one's, the reverse of the usual order, so an
     * ascending sort such as Collections.sort puts the newest timestamps first. Example: this at
     * 10:05 and o at 09:50 gives a negative result, which places this before o. Both timestamps
     * are parsed again on every call.
     */
    @Override
    public int compareTo(History o) {
        return TimeHelper.getInstance().getCalenderFormat(o.getTimeStamp()).compareTo(TimeHelper.getInstance().getCalenderFormat(getTimeStamp()));
    }

    /**
     * These two fields are separate from senderId and have their own setters; writing one does not
     * change the others.
     */
    private String messageSenderId;
    private String messageReceiverId;

    private String snederName;
    private boolean isDnd;
    private int status;

    public void setMessageSenderId(String messageSenderId) {
        this.messageSenderId = messageSenderId;
    }

    public void setMessageReceiverId(String messageReceiverId) {
        this.messageReceiverId = messageReceiverId;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public void setOriginalMsgId(int originalMsgId) {
        this.originalMsgId = originalMsgId;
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

    public void setSnederName(String snederName) {
        this.snederName = snederName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverProfilePic(String receiverProfilePic) {
        this.receiverProfilePic = receiverProfilePic;
    }

    public void setMemberColor(String memberColor) {
        this.memberColor = memberColor;
    }



    public String getMessageSenderId() {
        return messageSenderId;
    }

    public String getMessageReceiverId() {
        return messageReceiverId;
    }

    public String getSnederName() {
        return snederName;
    }

    public int getIsSync() {
        return isSync;
    }



    private int isSync;


    public void setAttachmentDownloaded(int attachmentDownloaded) {
        this.attachmentDownloaded = attachmentDownloaded;
    }


    /**
     * Debug text covering most fields, including the full message. It leaves out workspaceId,
     * fileName, editedFileName, groupType, isFavourite, isMuted, userStatus, both orange flags,
     * unreadReadReceiptCount and respondLaterCount.
     */
    @Override
    public String toString() {
        return "History{" +
                "id='" + id + '\'' +
                ", messageId='" + messageId + '\'' +
                ", message='" + message + '\'' +
                ", entityType=" + entityType +
                ", entityId='" + entityId + '\'' +
                ", entityName='" + entityName + '\'' +
                ", entityPic='" + entityPic + '\'' +
                ", groupMsgSentUserName='" + groupMsgSentUserName + '\'' +
                ", messageType=" + messageType +
                ", messageStatus=" + messageStatus +
                ", unreadCount=" + unreadCount +
                ", attachment='" + attachment + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", mine=" + mine +
                ", online=" + online +
                ", typing=" + typing +
                ", selected=" + selected +
                ", isPined=" + isPined +
                ", pinValue=" + pinValue +
                ", typingText='" + typingText + '\'' +
                ", headerTitle='" + headerTitle + '\'' +
                ", searchString='" + searchString + '\'' +
                ", isListHeader=" + isListHeader +
                ", isSearchResult=" + isSearchResult +
                ", listIndex=" + listIndex +
                ", messageSenderId='" + messageSenderId + '\'' +
                ", messageReceiverId='" + messageReceiverId + '\'' +
                ", isReply=" + isReply +
                ", originalMsgId=" + originalMsgId +
                ", isSync=" + isSync +
                ", isRead=" + isRead +
                ", isDelivered=" + isDelivered +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", snederName='" + snederName + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverProfilePic='" + receiverProfilePic + '\'' +
                ", memberColor='" + memberColor + '\'' +
                ", attachmentDownloaded=" + attachmentDownloaded +
                ", senderId='" + senderId + '\'' +
                ", caption='" + caption + '\'' +
                ", isDnd=" + isDnd +
                ", isYouTubeUrl=" + isYouTubeUrl +
                ", status=" + status +
                ", userActive=" + userActive +
                ", isBurnoutUser=" + isBurnoutUser +
                '}';
    }

    /**
     * This lowercase pair reads and writes the same senderId field as setSenderId and getSenderId.
     */
    public void setsenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getsenderId() {
        return senderId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setIsDnd(boolean value) {
        isDnd = value;
    }
    public boolean getIsDnd() {
        return isDnd;
    }

    /**
     * setMessage uses this setter. setYouTubeUrl writes the same field.
     */
    public void setIsYouTubeUrl(boolean value) {
        isYouTubeUrl = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBurnoutUser() {
        return isBurnoutUser;
    }

    public void setYouTubeUrl(boolean youTubeUrl) {
        isYouTubeUrl = youTubeUrl;
    }

    public boolean isUserActive() {
        return userActive;
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    private boolean userActive;
    private boolean isBurnoutUser;

    /**
     * setBurnoutUser writes the same field.
     */
    public void setIsBurnoutUser(boolean value) {
        isBurnoutUser = value;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    private int isFavourite;
    private boolean isOrangeMember;

    public boolean isOrangeMember() {
        return isOrangeMember;
    }


    public String getWorkspaceId() {
        return workspaceId;
    }

    /**
     * setOrangeMember writes the same field.
     */
    public void setisOrangeMember(boolean value) {
        isOrangeMember = value;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setBurnoutUser(boolean burnoutUser) {
        isBurnoutUser = burnoutUser;
    }

    public void setOrangeMember(boolean orangeMember) {
        isOrangeMember = orangeMember;
    }

    public boolean isOrangeGroup() {
        return isOrangeGroup;
    }

    public void setOrangeGroup(boolean orangeGroup) {
        isOrangeGroup = orangeGroup;
    }

    public int getIsMuted() {
        return isMuted;
    }

    /**
     * setOrangeGroup writes the same field.
     */
    public void setisOrangeGroup(boolean value) {
        isOrangeGroup = value;
    }

    public void setIsMuted(int isMuted) {
        this.isMuted = isMuted;
    }

    private boolean isOrangeGroup;
    private int isMuted;
    private int userStatus;

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUnreadReadReceiptCount(int value) {
        unreadReadReceiptCount = value;
    }

    public int getUnreadReadReceiptCount() {
        return unreadReadReceiptCount;
    }
    private int unreadReadReceiptCount;

    public void setRespondLaterCount(int respondLaterCount) {
        this.respondLaterCount = respondLaterCount;
    }

    public int getRespondLaterCount() {
        return respondLaterCount;
    }
    private int respondLaterCount;

    /**
     * Keeps Object identity, so two History instances with the same id or messageId are unequal.
     * List.contains, indexOf and remove therefore match only the exact instance stored.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Stays identity-based to match equals, so instances used as HashMap keys or HashSet members
     * never merge by content.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setEditedFileName(String editedFileName) {
        this.editedFileName = editedFileName;
    }

    public String getEditedFileName() {
        return editedFileName;
    }

    private String  editedFileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
