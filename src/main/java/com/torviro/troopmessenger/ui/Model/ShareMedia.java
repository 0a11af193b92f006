/*
 * Holds data for one message item (text, file paths, contact fields, ids, status and in-memory
 * bitmaps) and moves it between Android components as a Parcelable. writeToParcel flattens twenty
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so both lists must always change together. The caption and the three Bitmap
 * fields are never written, so a copy rebuilt from a parcel has them null. Every other member is
 * plain get/set state with no validation.
 */
package com.torviro.troopmessenger.ui.Model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareMedia implements Parcelable {

    /**
     * Written and read as an int in the parcel, between localId and messageStatus.
     */
    private int attachmnetFileType;
    /**
     * The fields from uri through awsPath are package-private, so classes in this package can read
     * or assign them without going through the setters.
     */
    String uri;

    String filePath;

    String fileServerPath;

    String message;

    /**
     * Not written to the parcel, so a copy made by CREATOR always has a null caption.
     */
    String caption;

    int messageType;

    /**
     * The only long field; it must stay paired with writeLong and readLong, since an int read at
     * this spot would misalign every value after it.
     */
    long localId;

    String awsPath;

    private int entityType;

    private String messageSenderId;

    private String userId;

    private String androidMessageId;

    private int messageId;

    private String attachment;

    private String contactName;

    private String contactPhone;

    private String contactPhoto;

    private String workspaceId;

    /**
     * Stored as a single string and carried last in the parcel.
     */
    private String readREceiptUsers;
    private int messageStatus;
    /**
     * The three Bitmap fields live only in this object and are not parceled.
     */
    private Bitmap bitmap;
    private Bitmap origialBitmap;
    private Bitmap thumb;

    /**
     * Leaves strings null and numbers zero until the setters fill them.
     */
    public ShareMedia() {
    }

    /**
     * Reads the twenty values in exactly the order writeToParcel wrote them; a Parcel carries no
     * field names, so swapping, say, the message and awsPath reads would put each string into the
     * other field.
     */
    protected ShareMedia(Parcel in) {
        uri = in.readString();
        filePath = in.readString();
        fileServerPath = in.readString();
        message = in.readString();
        awsPath = in.readString();
        messageType = in.readInt();
        localId = in.readLong();
        attachmnetFileType = in.readInt();
        messageStatus = in.readInt();

        // The contact fields come as photo, phone, name, the reverse of their declaration order,
        // matching the write side.
        contactPhoto = in.readString();
        contactPhone = in.readString();
        contactName = in.readString();


        attachment = in.readString();

        messageId = in.readInt();

        androidMessageId = in.readString();

        userId = in.readString();

        messageSenderId = in.readString();

        entityType = in.readInt();

        workspaceId = in.readString();

        readREceiptUsers = in.readString();

    }

    /**
     * Writes twenty fields in a fixed sequence and never consults flags; null strings are allowed
     * because writeString encodes null and readString returns it.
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
        dest.writeInt(attachmnetFileType);
        dest.writeInt(messageStatus);

        dest.writeString(contactPhoto);
        dest.writeString(contactPhone);
        dest.writeString(contactName);


        dest.writeString(attachment);

        dest.writeInt(messageId);

        dest.writeString(androidMessageId);

        dest.writeString(userId);

        dest.writeString(messageSenderId);

        dest.writeInt(entityType);

        dest.writeString(workspaceId);

        dest.writeString(readREceiptUsers);

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild objects from a Parcel; createFromParcel delegates
     * to the protected constructor, and newArray returns a null-filled array of the requested
     * size.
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

    public String getContactPhoto() {
        return contactPhoto;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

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

    /**
     * Accepts any int with no range check, and the value is parceled exactly as set.
     */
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
