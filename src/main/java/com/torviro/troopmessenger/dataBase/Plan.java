/*
 * Defines the Room entity for the plan table, with bean accessors over public fields that each
 * become a column. ID is assigned by SQLite when a row is inserted with ID 0, and because
 * autoGenerate makes it increase, a newer row of a workspace gets a larger ID. The plan DAO relies
 * on this when it picks a workspace's latest row. plan, valid_from, valid_to and the timestamps
 * are plain text, and nothing here parses or checks them.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The plan of a workspace (plan table): plan_type and the plan's JSON, valid between valid_from
 * and valid_to.
 */
@Entity(tableName = "plan")
public final class Plan {
    @PrimaryKey(autoGenerate = true)
    public long ID;
    public String workspace_id;
    public int plan_type;
    public String plan;
    public String valid_from;
    public String valid_to;
    public String created_at;
    public String updated_at;

    public Plan() {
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

    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getValid_from() {
        return valid_from;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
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
