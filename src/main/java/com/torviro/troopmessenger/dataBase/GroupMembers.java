/*
 * The public fields are the table's columns, and the getters and setters only read and write them.
 * The composite index runs workspace, then group, then user, so lookups that filter on workspace,
 * on workspace and group, or on all three can use it. The index is not unique, so the same user
 * can have more than one row for a group.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One member of a group in one workspace (group_members table). user_status 1 is an active
 * member; user_role is the member's role in the group.
 */
@Entity(tableName = "group_members", indices = {@Index({"workspace_id", "group_id", "user_id"})})
public final class GroupMembers {
    // ID is the local row key. With autoGenerate, a row inserted with ID 0 gets the next key from
    // SQLite, so a new member should be built with 0.
    @PrimaryKey(autoGenerate = true)
    public long ID;
    // workspace_id is text while group_id and user_id are numbers, so joins and lookups against
    // other tables have to use matching types.
    public String workspace_id;
    public long group_id;
    public long user_id;
    public int user_status;
    public int user_role;
    public String member_color;
    public String created_at;
    public String updated_at;

    public GroupMembers() {
    }

    // The constructor sets every column in declaration order. member_color and the timestamps are
    // stored as given, with no checks or formatting.
    public GroupMembers(long ID, String workspace_id, long group_id, long user_id, int user_status,
            int user_role, String member_color, String created_at, String updated_at) {
        this.ID = ID;
        this.workspace_id = workspace_id;
        this.group_id = group_id;
        this.user_id = user_id;
        this.user_status = user_status;
        this.user_role = user_role;
        this.member_color = member_color;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getWorkspace_id() {
        return workspace_id;
    }

    public void setWorkspace_id(String workspace_id) {
        this.workspace_id = workspace_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public String getMember_color() {
        return member_color;
    }

    public void setMember_color(String member_color) {
        this.member_color = member_color;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
