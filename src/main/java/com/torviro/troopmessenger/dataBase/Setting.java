/*
 * Defines the Room entity for troop_profile_settings, with bean accessors over public fields that
 * each become a column. The String fields other than workspace_id start as an empty string. A
 * Setting built with the no-argument constructor therefore stores empty text, not NULL, in those
 * columns unless a caller sets them. ID is assigned by SQLite when the row is inserted with ID 0.
 * The index on settings_type serves the DAO reads and updates, which filter on that column alone.
 * It is not unique, so several rows may share a settings_type.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One profile setting of a workspace (troop_profile_settings table): settings_type groups the
 * rows, type names the setting and value holds it.
 */
@Entity(tableName = "troop_profile_settings", indices = {@Index({"settings_type"})})
public final class Setting {
    @PrimaryKey(autoGenerate = true)
    public long ID;
    public String workspace_id;
    // The key the DAO filters on; workspace_id plays no part in those lookups.
    public int settings_type;
    public String type = "";
    public String value = "";
    public int status;
    public String attached_file = "";
    public String created_at = "";
    public String updated_at = "";

    public Setting() {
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

    public int getSettings_type() {
        return settings_type;
    }

    public void setSettings_type(int settings_type) {
        this.settings_type = settings_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAttached_file() {
        return attached_file;
    }

    public void setAttached_file(String attached_file) {
        this.attached_file = attached_file;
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
