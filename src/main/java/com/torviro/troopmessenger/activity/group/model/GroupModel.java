/*
 * Holds one group's identity, picture, type flags, member lists, status and pin state as plain
 * fields, and being Serializable it can travel whole in an Intent extra or a Bundle.
 */
package com.torviro.troopmessenger.activity.group.model;

/**
 * A group as the older group screens show it, with its members, admins and moderators as JSON text.
 */
public class GroupModel implements java.io.Serializable {
    /**
     * groupId through isOrangeGroup have getters but no setters in this class.
     */
    private String groupId;
    private String name;
    private String pic;
    private int groupType;
    private int isOrangeGroup;
    private String members;
    private String admin;
    private String moderatores;
    private int status;
    private boolean pin;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIsOrangeGroup() {
        return isOrangeGroup;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    /**
     * admin, moderatores and status can be written here but have no getters in this class.
     */
    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setModeratores(String moderatores) {
        this.moderatores = moderatores;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }
}
