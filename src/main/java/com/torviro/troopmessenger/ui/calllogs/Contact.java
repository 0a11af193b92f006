/*
 * A plain row holder for the call log list. Every field has a getter, and every field except
 * header has a setter, so header stays false for any row built through these methods. All fields
 * start at Java defaults (null strings, 0 ints, false booleans) until set.
 */
package com.torviro.troopmessenger.ui.calllogs;

/**
 * One row of the call log list: the other party of a call message (a user, or a group when
 * entityType is 2), the call message itself and whether the current user sent it (mine).
 * shoutOutType picks the tab the row belongs to; setUserOnlineStatus (6 = offline) and its text
 * feed the status views.
 */
public class Contact implements java.io.Serializable {
    private String userId;
    private String name;
    private String userPic;
    private String message;
    private String setuserOnlineStatusText;
    private int message_type;
    private int entityType;
    private int shoutOutType;
    private int setUserOnlineStatus;
    /**
     * mine and allUserGroups use get-style getters (getMine, getAllUserGroups), while selected,
     * header and orangeMember use is-style names. Bean-based tools see them under those names.
     */
    private boolean mine;
    private boolean selected;
    private boolean header;
    private boolean orangeMember;
    private boolean allUserGroups;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSetuserOnlineStatusText() {
        return setuserOnlineStatusText;
    }

    public void setSetuserOnlineStatusText(String setuserOnlineStatusText) {
        this.setuserOnlineStatusText = setuserOnlineStatusText;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getShoutOutType() {
        return shoutOutType;
    }

    public void setShoutOutType(int shoutOutType) {
        this.shoutOutType = shoutOutType;
    }

    public int getSetUserOnlineStatus() {
        return setUserOnlineStatus;
    }

    public void setSetUserOnlineStatus(int setUserOnlineStatus) {
        this.setUserOnlineStatus = setUserOnlineStatus;
    }

    public boolean getMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isOrangeMember() {
        return orangeMember;
    }

    public void setOrangeMember(boolean orangeMember) {
        this.orangeMember = orangeMember;
    }

    public boolean getAllUserGroups() {
        return allUserGroups;
    }

    public void setAllUserGroups(boolean allUserGroups) {
        this.allUserGroups = allUserGroups;
    }
}
