/*
 * Plain data holder tying a user and a workspace to an entity id and integer entity type, with an
 * integer status and a user-active flag; it has no logic, and each field stays null, 0 or false
 * until its setter runs.
 */
package com.torviro.troopmessenger.model;

public class BurnListModel {
    private String userId;
    private String workspaceId;
    private String workspaceUserid;
    /**
     * The entity id is kept as text, unlike Alarm, which parses its ids to long.
     */
    private  String entityId;
    private int entityType;
    private int status;
    private boolean userActive;

    public void setStatus(int status){
        this.status=status;
    }
    public int getStatus(){
        return  status;
    }
    public String getUserId() {
        return userId;
    }

    public String getEntityId() {
        return entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceUserid() {
        return workspaceUserid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public boolean isUserActive() {
        return userActive;
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setWorkspaceUserid(String workspaceUserid) {
        this.workspaceUserid = workspaceUserid;
    }
}
