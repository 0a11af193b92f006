/*
 * Plain holder for one member's delivery details of a message: display name, color, avatar, the
 * sent, delivered and read times, user id and two read-receipt ints. There is no logic; each
 * setter stores its value and each getter returns it.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.model;

public class MessageInfoModel {

    private String memberName;
    private String memberColor;
    private String memberAvatar;
    /**
     * The times are kept as strings exactly as set; no parsing or order between sent, delivered
     * and read is enforced here.
     */
    private String memberReadAt;
    private String memberDeiveredAt;
    private String memberSentAt;
    private String userId;
    /**
     * Same names as the read-receipt fields on ChatMessage, and likewise stored as any int without
     * checks.
     */
    private int isReadReceipt;
    private int readReceiptStatus;

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberColor(String memberColor) {
        this.memberColor = memberColor;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public void setMemberReadAt(String memberReadAt) {
        this.memberReadAt = memberReadAt;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberColor() {
        return memberColor;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberReadAt() {
        return memberReadAt;
    }

    public void setMemberDeiveredAt(String memberDeiveredAt) { this.memberDeiveredAt = memberDeiveredAt; }

    public String getMemberDeiveredAt() { return memberDeiveredAt; }

    public void setMemberSentAt(String memberSentAt) { this.memberSentAt = memberSentAt; }

    public String getMemberSentAt() { return memberSentAt; }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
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

}
