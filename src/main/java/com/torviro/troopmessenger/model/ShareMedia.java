/*
 * Carries one item being shared or sent as a message: source uri, local and server file paths,
 * message text, a storage path, a message type and a local id, plus sender, contact, receipt,
 * workspace and bitmap data set through setters. It is Parcelable, but only those first seven
 * values are written and read, so every other field comes back as null, 0 or false after a Parcel
 * round trip. The Parcel constructor and writeToParcel must keep the same order.
 */
package com.torviro.troopmessenger.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareMedia implements Parcelable {

    /**
     * Lets the framework rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<ShareMedia> CREATOR = new Creator<ShareMedia>() {
        @Override
        public ShareMedia createFromParcel(Parcel in) {
            return new ShareMedia(in);
        }

        @Override
        public ShareMedia[] newArray(int size) {
            return new ShareMedia[size];
        }
    };
    /**
     * These seven package-private fields are the only ones that cross a Parcel, in declaration
     * order.
     */
    String uri;
    String filePath;
    String fileServerPath;
    String message;
    String awsPath;
    int messageType;
    long localId;
    String caption;
    /**
     * Fields from here down are not parcelled; a copy received through an Intent or Bundle has
     * them at their defaults.
     */
    private int messageId,entityType;
    private String androidMessageId,messageSenderId,userId,attachment,contactName,contactPhone,contactPhoto;
    private String readREceiptUsers,workspaceId;
    private int messageStatus,attachmnetFileType;
    /**
     * Full bitmaps are held in memory next to the thumbnail, and none of the three is written to
     * the Parcel.
     */
    private Bitmap bitmap,origialBitmap,thumb;

    /**
     * Leaves every field null or 0 so the object can be filled through setters.
     */
    public ShareMedia(){

    }

    /**
     * Reads five strings, then an int, then a long, matching writeToParcel; it is protected so
     * subclasses can chain to it.
     */
    protected ShareMedia(Parcel in) {
        uri = in.readString();
        filePath = in.readString();
        fileServerPath = in.readString();
        message = in.readString();
        awsPath = in.readString();
        messageType = in.readInt();
        localId = in.readLong();
    }

    /**
     * flags are ignored; any change of order here must be mirrored in the Parcel constructor, or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(filePath);
        dest.writeString(fileServerPath);
        dest.writeString(message);
        dest.writeString(awsPath);
        dest.writeInt(messageType);
        dest.writeLong(localId);

    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileServerPath() {
        return fileServerPath;
    }

    public void setFileServerPath(String fileServerPath) {
        this.fileServerPath = fileServerPath;
    }

    public String getMessage() {
        return message;
    }

    /**
     * caption is kept apart from message and is not parcelled.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getCaption() {
        return caption;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getAwsPath() {
        return awsPath;
    }

    public void setAwsPath(String awsPath) {
        this.awsPath = awsPath;
    }
    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setMessageSenderId(String messageSenderId) {
        this.messageSenderId = messageSenderId;
    }

    public String getMessageSenderId() {
        return messageSenderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAndroidMessageId(String androidMessageId) {
        this.androidMessageId = androidMessageId;
    }

    public String getAndroidMessageId() {
        return androidMessageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactPhoto() {     return contactPhoto;   }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {      this.contactPhone = contactPhone;   }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
    public void setReadREceiptUsers(String readREceiptUsers) {
        this.readREceiptUsers = readREceiptUsers;
    }

    public String getReadREceiptUsers() {
        return readREceiptUsers;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOrigialBitmap(Bitmap origialBitmap) {
        this.origialBitmap = origialBitmap;
    }

    public Bitmap getOrigialBitmap() {
        return origialBitmap;
    }
    public void setAttachmnetFileType(int attachmnetFileType) {
        this.attachmnetFileType = attachmnetFileType;
    }

    public int getAttachmnetFileType() {
        return attachmnetFileType;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
    public Bitmap getThumb() {
        return thumb;
    }
}
