/*
 * Carries one call or meeting participant between screens and lists as a plain mutable record.
 * Every field is public and also has accessors. The int flags, even behind reader names that start
 * with "is", return ints rather than booleans, so callers compare them with 1. It implements
 * Serializable and holds only Strings and ints, so whole instances can travel in Intent extras or
 * Bundles. Several flags have two readers, for example isHost() and getHost(), that return the
 * same field, so either name works.
 */
package com.torviro.troopmessenger.CattleCall.Model;

import java.io.Serializable;

/**
 * One person in a call or meeting list: who they are (user_id, name, email, userpic) and the call
 * state the screens keep for them. Int flags are 1 for on and 0 for off.
 */
public final class ParticipantUsers implements Serializable {
    /**
     * The fields are public and are read and written directly as well as through the accessors
     * below, so a setter is not the only way a value changes.
     */
    public int isExternalUser;
    public String email;
    public String name;
    public String userpic;
    public int isHost;
    public int isOrangeMember;
    /**
     * Unlike the on/off flags, meetingUsetStatus and callStatus hold status codes whose range this
     * class does not limit.
     */
    public int meetingUsetStatus;
    /**
     * user_id is text; Helper's participant lists drop the signed-in user and remove duplicates by
     * comparing this string.
     */
    public String user_id;
    public int isSelected;
    public int callStatus;
    public int videoAdded;
    public int audioAdded;
    public int isVideoMuted;
    public int isAudioMuted;
    public int streamType;
    public int isPin;
    public int screenShareActive;
    public int jointlyCodeActive;
    /**
     * callConnectionStatus is the only call-state field kept as text; every other call state is an
     * int.
     */
    public String callConnectionStatus;
    public int confStatus;
    public int clickable;

    /**
     * No-argument constructor: every int starts at 0 (off) and every String at null, so a
     * participant built this way reads as not host, not selected and not muted until its fields
     * are set.
     */
    public ParticipantUsers() {
    }

    /**
     * Parameters come in the same order as the field declarations. Callers pass many ints by
     * position, and the compiler cannot catch two swapped flags, so the order must be kept
     * exactly.
     */
    public ParticipantUsers(int isExternalUser, String email, String name, String userpic,
            int isHost, int isOrangeMember, int meetingUsetStatus, String user_id, int isSelected,
            int callStatus, int videoAdded, int audioAdded, int isVideoMuted, int isAudioMuted,
            int streamType, int isPin, int screenShareActive, int jointlyCodeActive,
            String callConnectionStatus, int confStatus, int clickable) {
        // Each argument is stored as given, with no check on range or null.
        this.isExternalUser = isExternalUser;
        this.email = email;
        this.name = name;
        this.userpic = userpic;
        this.isHost = isHost;
        this.isOrangeMember = isOrangeMember;
        this.meetingUsetStatus = meetingUsetStatus;
        this.user_id = user_id;
        this.isSelected = isSelected;
        this.callStatus = callStatus;
        this.videoAdded = videoAdded;
        this.audioAdded = audioAdded;
        this.isVideoMuted = isVideoMuted;
        this.isAudioMuted = isAudioMuted;
        this.streamType = streamType;
        this.isPin = isPin;
        this.screenShareActive = screenShareActive;
        this.jointlyCodeActive = jointlyCodeActive;
        this.callConnectionStatus = callConnectionStatus;
        this.confStatus = confStatus;
        this.clickable = clickable;
    }

    /**
     * Returns the raw int, not a boolean: 1 means external and 0 means not, following the class's
     * own convention.
     */
    public int isExternalUser() {
        return isExternalUser;
    }

    /**
     * Writes the same field that isExternalUser() and getExternalUser() read.
     */
    public void setExternalUser(int isExternalUser) {
        this.isExternalUser = isExternalUser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    /**
     * Like every "is" reader here, returns the int flag itself, so a caller tests isHost() == 1
     * rather than using it as a condition.
     */
    public int isHost() {
        return isHost;
    }

    public void setHost(int isHost) {
        this.isHost = isHost;
    }

    public int isOrangeMember() {
        return isOrangeMember;
    }

    public void setOrangeMember(int isOrangeMember) {
        this.isOrangeMember = isOrangeMember;
    }

    public int getMeetingUsetStatus() {
        return meetingUsetStatus;
    }

    public void setMeetingUsetStatus(int meetingUsetStatus) {
        this.meetingUsetStatus = meetingUsetStatus;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * isSelected() and getSelected() read the same field, so a change through setSelected shows
     * under both names.
     */
    public int isSelected() {
        return isSelected;
    }

    public void setSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getVideoAdded() {
        return videoAdded;
    }

    public void setVideoAdded(int videoAdded) {
        this.videoAdded = videoAdded;
    }

    public int getAudioAdded() {
        return audioAdded;
    }

    public void setAudioAdded(int audioAdded) {
        this.audioAdded = audioAdded;
    }

    /**
     * The mute flags are separate from videoAdded and audioAdded, so a stream can be added and
     * muted at once.
     */
    public int isVideoMuted() {
        return isVideoMuted;
    }

    public void setVideoMuted(int isVideoMuted) {
        this.isVideoMuted = isVideoMuted;
    }

    public int isAudioMuted() {
        return isAudioMuted;
    }

    public void setAudioMuted(int isAudioMuted) {
        this.isAudioMuted = isAudioMuted;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * isPin() and getPin() return the same value and setPin writes it.
     */
    public int isPin() {
        return isPin;
    }

    public void setPin(int isPin) {
        this.isPin = isPin;
    }

    public int getScreenShareActive() {
        return screenShareActive;
    }

    public void setScreenShareActive(int screenShareActive) {
        this.screenShareActive = screenShareActive;
    }

    public int getJointlyCodeActive() {
        return jointlyCodeActive;
    }

    public void setJointlyCodeActive(int jointlyCodeActive) {
        this.jointlyCodeActive = jointlyCodeActive;
    }

    public String getCallConnectionStatus() {
        return callConnectionStatus;
    }

    public void setCallConnectionStatus(String callConnectionStatus) {
        this.callConnectionStatus = callConnectionStatus;
    }

    public int getConfStatus() {
        return confStatus;
    }

    public void setConfStatus(int confStatus) {
        this.confStatus = confStatus;
    }

    public int getClickable() {
        return clickable;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    /** Reads isExternalUser under the name getExternalUser, as the screens that say "externalUser" do. */
    public int getExternalUser() {
        return isExternalUser;
    }

    /** Reads isHost under the name getHost, as the screens that say "host" do. */
    public int getHost() {
        return isHost;
    }

    /** Reads isOrangeMember under the name getOrangeMember, as the screens that say "orangeMember" do. */
    public int getOrangeMember() {
        return isOrangeMember;
    }

    /** Reads isSelected under the name getSelected, as the screens that say "selected" do. */
    public int getSelected() {
        return isSelected;
    }

    /** Reads isVideoMuted under the name getVideoMuted, as the screens that say "videoMuted" do. */
    public int getVideoMuted() {
        return isVideoMuted;
    }

    /** Reads isAudioMuted under the name getAudioMuted, as the screens that say "audioMuted" do. */
    public int getAudioMuted() {
        return isAudioMuted;
    }

    /** Reads isPin under the name getPin, as the screens that say "pin" do. */
    public int getPin() {
        return isPin;
    }
}
