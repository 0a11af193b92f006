package com.torviro.troopmessenger.activity.contacts.model;

/**
 * A user or group as the older contact, group and call screens list it: who it is, how it is shown
 * and the selection and call state those screens keep on it.
 */
public class Contact implements java.io.Serializable {
    private String id;
    private String userId;
    private String name;
    private String userPic;
    private String email;
    private String mobile;
    private String company;
    private String companyCity;
    private String secondaryCompany;
    private String designation;
    private String searchName;
    private String workspaceId;
    private String groupId;
    private String memberColor;
    private String createdAt;
    private String updatedAt;
    private String userRole;
    private String userStatus;
    private String callConnectionStatus;
    private int entityType;
    private int callStatus;
    private int groupType;
    private int shoutOutType;
    private int streamType;
    private int userConfStatus;
    private int isExternalUser;
    private int isFavourite;
    private int isMuted;
    private int host;
    private boolean selected;
    private boolean selectedLead;
    private boolean adminClicked;
    private boolean moderatorClicked;
    private boolean allUserGroups;
    private boolean audioAdded;
    private boolean videoAdded;
    private boolean audioisMuted;
    private boolean videoisMuted;
    private boolean videoEnabled;
    private boolean clickable;
    private boolean header;
    private boolean isHost;
    private boolean pin;
    private boolean isExits;
    private boolean isNotInRecent;
    private boolean groupAdmin;
    private boolean groupMember;
    private boolean groupModerator;
    private boolean orangeMember;
    private boolean orangeGroup;
    private boolean burnoutUser;
    private boolean userActive;
    private boolean jointlyCodeActive;
    private boolean screenControlActive;
    private boolean screenShareActive;

    public void setId(String id) {
        this.id = id;
    }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setSecondaryCompany(String secondaryCompany) {
        this.secondaryCompany = secondaryCompany;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberColor(String memberColor) {
        this.memberColor = memberColor;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getCallConnectionStatus() {
        return callConnectionStatus;
    }

    public void setCallConnectionStatus(String callConnectionStatus) {
        this.callConnectionStatus = callConnectionStatus;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getShoutOutType() {
        return shoutOutType;
    }

    public void setShoutOutType(int shoutOutType) {
        this.shoutOutType = shoutOutType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getUserConfStatus() {
        return userConfStatus;
    }

    public void setUserConfStatus(int userConfStatus) {
        this.userConfStatus = userConfStatus;
    }

    public int getIsExternalUser() {
        return isExternalUser;
    }

    public void setIsExternalUser(int isExternalUser) {
        this.isExternalUser = isExternalUser;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsMuted(int isMuted) {
        this.isMuted = isMuted;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectedLead() {
        return selectedLead;
    }

    public void setSelectedLead(boolean selectedLead) {
        this.selectedLead = selectedLead;
    }

    public boolean isAdminClicked() {
        return adminClicked;
    }

    public void setAdminClicked(boolean adminClicked) {
        this.adminClicked = adminClicked;
    }

    public boolean isModeratorClicked() {
        return moderatorClicked;
    }

    public void setModeratorClicked(boolean moderatorClicked) {
        this.moderatorClicked = moderatorClicked;
    }

    public boolean getAllUserGroups() {
        return allUserGroups;
    }

    public void setAllUserGroups(boolean allUserGroups) {
        this.allUserGroups = allUserGroups;
    }

    public boolean getAudioAdded() {
        return audioAdded;
    }

    public void setAudioAdded(boolean audioAdded) {
        this.audioAdded = audioAdded;
    }

    public boolean getVideoAdded() {
        return videoAdded;
    }

    public void setVideoAdded(boolean videoAdded) {
        this.videoAdded = videoAdded;
    }

    public boolean isAudioisMuted() {
        return audioisMuted;
    }

    public void setAudioisMuted(boolean audioisMuted) {
        this.audioisMuted = audioisMuted;
    }

    public boolean isVideoisMuted() {
        return videoisMuted;
    }

    public void setVideoisMuted(boolean videoisMuted) {
        this.videoisMuted = videoisMuted;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean getClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean getIsHost() {
        return isHost;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }

    public void setIsExits(boolean isExits) {
        this.isExits = isExits;
    }

    public void setIsNotInRecent(boolean isNotInRecent) {
        this.isNotInRecent = isNotInRecent;
    }

    public boolean isgroupAdmin() {
        return groupAdmin;
    }

    public void setIsgroupAdmin(boolean groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public boolean isgroupMember() {
        return groupMember;
    }

    public void setIsgroupMember(boolean groupMember) {
        this.groupMember = groupMember;
    }

    public boolean isgroupModerator() {
        return groupModerator;
    }

    public void setIsgroupModerator(boolean groupModerator) {
        this.groupModerator = groupModerator;
    }

    public boolean isOrangeMember() {
        return orangeMember;
    }

    public void setisOrangeMember(boolean orangeMember) {
        this.orangeMember = orangeMember;
    }

    public boolean isOrangeGroup() {
        return orangeGroup;
    }

    public void setisOrangeGroup(boolean orangeGroup) {
        this.orangeGroup = orangeGroup;
    }

    public boolean isBurnoutUser() {
        return burnoutUser;
    }

    public boolean isISuserActive() {
        return userActive;
    }

    public void setJointlyCodeActive(boolean jointlyCodeActive) {
        this.jointlyCodeActive = jointlyCodeActive;
    }

    public void setScreenControlActive(boolean screenControlActive) {
        this.screenControlActive = screenControlActive;
    }

    public void setScreenShareActive(boolean screenShareActive) {
        this.screenShareActive = screenShareActive;
    }
}
