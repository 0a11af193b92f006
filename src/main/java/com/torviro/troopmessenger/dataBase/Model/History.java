/*
 * Holds one entry of a messaging history list as a mutable, serializable bean: message data,
 * sender and receiver details, entity (conversation) details, read and delivery counters and list
 * display state. Almost every member is a plain getter or setter. The exceptions are setMessage,
 * which also sets the YouTube flag from the text; compareTo, which orders entries by their parsed
 * timeStamp so that later times sort first; and toString, which dumps a subset of the fields.
 * equals and hashCode keep Object identity, so entries are matched by instance, not by content.
 */
package com.torviro.troopmessenger.dataBase.Model;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Sorting a list of these uses compareTo, which looks only at timeStamp. Equality looks only at
 * instance identity, so the two never agree on which entries are "the same".
 */
public class History implements Comparable<History>, Serializable{
    /**
     * id and messageId are separate fields with their own accessors; nothing in this class copies
     * one into the other.
     */
    public String id;

    public String edited_at;

    /**
     * Several setters write this field, including setSenderId and setsenderId. It is separate from
     * messageSenderId, which has its own accessors.
     */
    private String senderId;

    public int entityType;

    public String entityId;
    public String entityName;
    public String entityPic;
    public String groupMsgSentUserName;

    public String attachment;

    /**
     * isReply and originalMsgId are set independently; nothing here checks that originalMsgId is
     * filled when isReply is set.
     */
    private int isReply;
    private int originalMsgId;

    private boolean downloaded;

    private int isSync;
    /**
     * Written by both setDnd and setIsDnd, and read by both isDnd and getIsDnd.
     */
    private boolean isDnd;
    /**
     * Worked out inside setMessage, but setIsYouTubeUrl and setYouTubeUrl can also write it
     * directly, overriding that result.
     */
    private boolean isYouTubeUrl;

    private String editedFileName;
    /**
     * Kept apart from isDownloaded further down; the two have separate accessors and are never
     * synced here.
     */
    private int attachmentDownloaded;

    /**
     * These flags are ints rather than booleans, and this class puts no range check on their
     * values.
     */
    private int isFavourite;
    private int isDelivered;
    private int isRead;

    private String createdAt;
    private String updatedAt;

    /**
     * Written by both setisOrangeMember and setOrangeMember.
     */
    private boolean isOrangeMember;

    private String workspaceId;



    /**
     * Written by both setisOrangeGroup and setOrangeGroup.
     */
    private boolean isOrangeGroup;

    private String memberColor;
    public String messageId;
    /**
     * Public, so writing it directly skips the YouTube detection that setMessage performs.
     */
    public String message;

    /**
     * setMessage reads a type only to pick its branch and does not store it here; callers must
     * call setMessageType separately.
     */
    public int messageType;


    public int messageStatus;

    public int unreadCount;

    public String timeStamp;
    public boolean mine;
    public boolean online;
    public boolean typing;
    public boolean selected;

    /**
     * isPined and pinValue are two independent booleans, each with its own accessor pair.
     */
    public boolean isPined;
    public boolean pinValue;

    /**
     * These fields hold list display state (header rows, search matches, position). No logic in
     * this class reads them; they only travel with the object and appear in toString.
     */
    public String typingText;
    public String headerTitle;
    public String searchString;
    public boolean isListHeader;
    public boolean isSearchResult;
    public int listIndex;

    /**
     * The accessors keep this exact spelling: setSnederName and getSnederName.
     */
    private String snederName;

    private String receiverName;

    private String messageReceiverId;

    private String messageSenderId;

    private String caption;

    private String receiverProfilePic;

    private String fileName;

    private boolean userActive;
    /**
     * Written by both setIsBurnoutUser and setBurnoutUser.
     */
    private boolean isBurnoutUser;
    private int status;
    private int userStatus;
    private int isMuted;

    private String enteredText;

    /**
     * Stored as a String; no parsing or formatting of the duration happens here.
     */
    private String totalMediaDurationTime;

    private int isDownloaded;

    private int unreadReadReceiptCount;
    private int respondLaterCount;

    private int groupType;
    private String company;

    public String getEdited_at() {
        return edited_at;
    }

    public void setEdited_at(String edited_at) {
        this.edited_at = edited_at;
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

    public boolean isDnd() {
        return isDnd;
    }

    public void setDnd(boolean dnd) {
        isDnd = dnd;
    }

    public boolean isYouTubeUrl() {
        return isYouTubeUrl;
    }

    /**
     * Stores the text and, depending on its shape, also sets isYouTubeUrl. Type 24 bypasses all
     * checks. Valid JSON sets the flag from its is_available key. Text containing one of three
     * keywords is checked by Helper. Any other text is stored without touching the flag, so the
     * flag can carry over from an earlier call.
     */
    public void setMessage(String message, int messageType) {
        try {
            // Type 24 is stored as is, before any JSON or keyword check, and isYouTubeUrl keeps
            // its previous value.
            if(messageType==24)
                this.message =   message;
            else if (Helper.Companion.isJSONValid(message)){
                // Parsing happens only after isJSONValid accepts the text.
                JSONObject jsonObject = new JSONObject(message);
                // optBoolean returns false when the key is missing. For example, {"url":"x"} gives
                // false, and {"is_available":true} gives true.
                boolean isAvailable = jsonObject.optBoolean("is_available");
                if (isAvailable) {
                    setIsYouTubeUrl(true);
                } else {
                    setIsYouTubeUrl(false);
                }
                // The raw JSON text is stored unchanged, not the parsed object.
                this.message = message;
            }

            else if (message != null && !message.isEmpty() && (message.contains("youtube") || message.contains("embed") || message.contains("watch"))) {


                Helper.Companion helper = Helper.Companion;
                setIsYouTubeUrl(helper.isYoutubeUrl(message));
                this.message =   message;
            }else {
                // Text with none of the three keywords ends up here, and the flag is left as it
                // was.
                this.message =   message;
            }

        }catch (Exception e){
            // Exceptions are logged and swallowed. If one is thrown before an assignment, for
            // example while parsing the JSON, message keeps its old value and the caller is not
            // told.
            Helper.Companion.printExceptions(e);
        }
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


    // newest first: the other item's time is compared against this one's
    @Override
    public int compareTo(History history) {
        // Both timestamps are parsed through TimeHelper on every comparison, so sorting n items
        // parses about n log n times. Example: this at 10:00 and the argument at 11:00 gives a
        // positive result, so this entry sorts after the later one.
        return TimeHelper.getInstance().getCalenderFormat(history.getTimeStamp())
                .compareTo(TimeHelper.getInstance().getCalenderFormat(this.getTimeStamp()));
    }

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

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverProfilePic() {
        return receiverProfilePic;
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

    public void setAttachmentDownloaded(int attachmentDownloaded) {
        this.attachmentDownloaded = attachmentDownloaded;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }


    @Override
    public String toString() {
        // Only some fields are printed; for example, workspaceId, company, fileName, groupType and
        // the counters near the end are left out. The full message text is included.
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
     * Writes the same field as setSenderId; both spellings are kept as separate methods.
     */
    public void setsenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Returns the same value as getSenderId.
     */
    public String getsenderId() {
        return senderId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }



    /**
     * Same effect as setDnd.
     */
    public void setIsDnd(boolean isDnd) {
        this.isDnd = isDnd;
    }

    public boolean getIsDnd() {
        return isDnd;
    }

    /**
     * Same effect as setYouTubeUrl. A later setMessage call on JSON or keyword text overwrites
     * whatever is set here.
     */
    public void setIsYouTubeUrl(boolean isYouTubeUrl) {
        this.isYouTubeUrl = isYouTubeUrl;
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

    /**
     * Same effect as setBurnoutUser.
     */
    public void setIsBurnoutUser(boolean isBurnoutUser) {
        this.isBurnoutUser = isBurnoutUser;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isOrangeMember() {
        return isOrangeMember;
    }



    public String getWorkspaceId() {
        return workspaceId;
    }

    /**
     * Same effect as setOrangeMember.
     */
    public void setisOrangeMember(boolean isOrangeMember) {
        this.isOrangeMember = isOrangeMember;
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
     * Same effect as setOrangeGroup.
     */
    public void setisOrangeGroup(boolean isOrangeGroup) {
        this.isOrangeGroup = isOrangeGroup;
    }

    public void setIsMuted(int isMuted) {
        this.isMuted = isMuted;
    }

    public void setUserStatus(int userStatus){
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * The count is stored as given; this class never increments or resets it.
     */
    public void setUnreadReadReceiptCount(int unreadReadReceiptCount) {
        this.unreadReadReceiptCount = unreadReadReceiptCount;
    }

    public int getUnreadReadReceiptCount() {
        return unreadReadReceiptCount;
    }

    public void setRespondLaterCount(int respondLaterCount) {
        this.respondLaterCount = respondLaterCount;
    }

    public int getRespondLaterCount() {
        return respondLaterCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to Object, so equals is true only for the same instance. Two entries with
        // identical ids are still unequal, and a list's contains or remove finds only the exact
        // object.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Identity-based hash that stays consistent with equals; changing either method means
        // changing the other as well.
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEnteredText() {
        return enteredText;
    }

    public void setEnteredText(String enteredText) {
        this.enteredText = enteredText;
    }

    public void setTotalMediaDurationTime(String totalMediaDurationTime) {
        this.totalMediaDurationTime = totalMediaDurationTime;
    }

    public String getTotalMediaDurationTime() {
        return totalMediaDurationTime;
    }


    /**
     * Writes isDownloaded only; attachmentDownloaded is changed solely through
     * setAttachmentDownloaded.
     */
    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Stored as given; no other member reads company, and toString does not print it.
     */
    public void setCompany(String company) {
        this.company = company;
    }
}
