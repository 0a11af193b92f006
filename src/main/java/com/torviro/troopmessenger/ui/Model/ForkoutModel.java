/*
 * Holds one forward or share target as public fields with matching accessors, so callers can read
 * and write either way. Flags such as is_favourite, is_muted and isSelected are ints rather than
 * booleans. Because the class is Serializable, a row can be put into an Intent extra or Bundle.
 */
package com.torviro.troopmessenger.ui.Model;

import java.io.Serializable;

/**
 * One user or group offered as a forward (forkout) or share target. entity_type is 0 for a user
 * and 1 for a group; type tells the list section the row came from.
 */
public final class ForkoutModel implements Serializable {
    public int entity_type;
    public int is_favourite;
    public int group_type;
    public int is_muted;
    public int status;
    public long entity_id;
    public String entity_name;
    /**
     * search_name is kept apart from entity_name; nothing in this class derives one from the
     * other.
     */
    public String search_name;
    public String entity_avatar;
    public String created_at;
    public int orange;
    public int user_count;
    /**
     * type is separate from entity_type and group_type; the three are independent ints.
     */
    public int type;
    /**
     * isSelected is an int, so a selection toggle must write a number, not true or false.
     */
    public int isSelected;

    /**
     * Leaves every number at 0 and every String null until fields or setters fill them.
     */
    public ForkoutModel() {
    }

    /**
     * Takes every field in declaration order; with fourteen parameters, most of them int, the
     * compiler cannot catch two int arguments given in swapped order.
     */
    public ForkoutModel(int entity_type, int is_favourite, int group_type, int is_muted, int status,
            long entity_id, String entity_name, String search_name, String entity_avatar,
            String created_at, int orange, int user_count, int type, int isSelected) {
        this.entity_type = entity_type;
        this.is_favourite = is_favourite;
        this.group_type = group_type;
        this.is_muted = is_muted;
        this.status = status;
        this.entity_id = entity_id;
        this.entity_name = entity_name;
        this.search_name = search_name;
        this.entity_avatar = entity_avatar;
        this.created_at = created_at;
        this.orange = orange;
        this.user_count = user_count;
        this.type = type;
        this.isSelected = isSelected;
    }

    public int getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(int entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Boolean-style readers such as is_favourite() still return the raw int, and the matching
     * setters drop the "is", as in set_favourite.
     */
    public int is_favourite() {
        return is_favourite;
    }

    public void set_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int is_muted() {
        return is_muted;
    }

    public void set_muted(int is_muted) {
        this.is_muted = is_muted;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(long entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getEntity_avatar() {
        return entity_avatar;
    }

    public void setEntity_avatar(String entity_avatar) {
        this.entity_avatar = entity_avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getOrange() {
        return orange;
    }

    public void setOrange(int orange) {
        this.orange = orange;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int isSelected() {
        return isSelected;
    }

    /**
     * Writes the single field behind both isSelected() and getSelected().
     */
    public void setSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /** Reads isSelected under the name getSelected, as the screens that say "selected" do. */
    public int getSelected() {
        return isSelected;
    }
}
