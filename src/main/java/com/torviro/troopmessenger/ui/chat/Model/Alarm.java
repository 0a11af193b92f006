/*
 * Alarm holds one alarm's id, owning user id, trigger time in milliseconds, label, workspace
 * strings, a weekday-to-flag map and several boolean flags, and it travels between Android
 * components as a Parcelable. Every public constructor chains down to the five-argument one, which
 * starts all seven days as false and then marks the given days true. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order and with the same types, so a
 * new field has to be added at the same position in both. The String setters for id and user id
 * map null, blank or "null" input to 0.
 */
package com.torviro.troopmessenger.ui.chat.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Alarm implements Parcelable {
    /**
     * Id to recognise default alarm (no alarm has been set previously)
     */
    private static final long NO_ID = -1;
    /**
     * The default constructor passes this as the user id, so an alarm built with no arguments
     * reports -1 from getUserID until a setter changes it.
     */
    private static final long NO_USERID = -1;
    public static final int MON = 1;
    public static final int TUES = 2;
    public static final int WED = 3;
    public static final int THURS = 4;
    public static final int FRI = 5;
    public static final int SAT = 6;
    public static final int SUN = 7;

    private long id;
    private long time;
    private String label;
    private String workspaceUserid;
    private String workspaceId;
    private SparseBooleanArray allDays;
    private boolean isEnabled;
    /**
     * This initializer runs for every constructor, so alarms start with entity type 1; the Parcel
     * constructor then overwrites it with the value it reads.
     */
    private int entityType=1;
    private long userID;
    private boolean alarmActive;
    private boolean remainderTime;
    private boolean CCMeetigRemainder;
    private boolean isStart;
    private boolean isLocationTracking;
    public boolean isLocationTracking() {
        return isLocationTracking;
    }

    public void setLocationTracking(boolean locationTracking) {
        isLocationTracking = locationTracking;
    }

    public boolean isAlarmActive() {
        return alarmActive;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any mismatch shifts every
     * later read onto the wrong bytes; each boolean comes back as a byte, where any non-zero value
     * means true.
     */
    private Alarm(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.label = in.readString();
        this.workspaceUserid = in.readString();
        this.workspaceId = in.readString();
        this.allDays = in.readSparseBooleanArray();
        this.isEnabled = in.readByte() != 0;
        this.entityType = in.readInt();
        this.userID = in.readLong();
        this.alarmActive =in.readByte() != 0;
        this.remainderTime=in.readByte() != 0;
        this.CCMeetigRemainder=in.readByte() != 0;
        this.isStart=in.readByte() != 0;
        this.isLocationTracking=in.readByte() != 0;

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.time);
        parcel.writeString(this.label);
        parcel.writeString(this.workspaceUserid);
        parcel.writeString(this.workspaceId);
        parcel.writeSparseBooleanArray(this.allDays);
        parcel.writeByte((byte) (this.isEnabled ? 1 : 0));
        parcel.writeInt(this.entityType);
        parcel.writeLong(this.userID);
        parcel.writeByte((byte)(this.alarmActive ? 1 : 0));
        parcel.writeByte((byte)(this.remainderTime ? 1 : 0));
        parcel.writeByte((byte)(this.CCMeetigRemainder ? 1 : 0));
        parcel.writeByte((byte)(this.isStart ? 1 : 0));
        parcel.writeByte((byte)(this.isLocationTracking ? 1 : 0));

    }
    /**
     * The check trims the text, but Long.parseLong gets the string as given, so any text that is
     * not a plain long (for example "12a") throws NumberFormatException.
     */
    public void setId(String id1)
    {
        if (id1 != null && !id1.trim().isEmpty()&&!id1.trim().equals("null"))
        {
            this.id = Long.parseLong(id1);
        }
        else
        {
            // Missing input gives 0 here, not NO_ID, so an alarm whose id came through this setter
            // can't be told apart from one with id 0.
            this.id = 0;
        }
    }
    public int getEntityType()
    {
        return entityType;
    }
    public void setAlarmActive(boolean alarmActive)
    {
        this.alarmActive = alarmActive;
    }
    public void setEntityType(int entityType)
    {
        this.entityType = entityType;
    }
    public boolean isRemainderTime()
    {
        return remainderTime;
    }
    public void setRemainderTime(boolean remainderTime)
    {
        this.remainderTime = remainderTime;
    }
    /**
     * Follows the same rules as setId: null, blank or "null" becomes 0, and any other non-numeric
     * text throws NumberFormatException.
     */
    public void setUserID(String id1)
    {
        if (id1 != null && !id1.trim().isEmpty()&&!id1.trim().equals("null"))
        {
            this.userID = Long.parseLong(id1);
        }
        else
        {
            this.userID = 0;
        }
    }
    public long getUserID()
    {
        return userID;
    }
    public String getWorkspaceUserid() {
        return workspaceUserid;
    }

    public void setWorkspaceUserid(String workspaceUserid) {
        this.workspaceUserid = workspaceUserid;
    }
    public void setWorkspaceId(String workspaceId)
    {
        this.workspaceId = workspaceId;
    }
    public String getWorkspaceId()
    {
        return workspaceId;
    }
    public boolean isCCMeetigRemainder() {
        return CCMeetigRemainder;
    }
    public void setCCMeetigRemainder(boolean CCMeetigRemainder)
    {
        this.CCMeetigRemainder = CCMeetigRemainder;
    }
    public void setIsStart(boolean isStart)
    {
        this.isStart = isStart;
    }
    public boolean getIsStart()
    {
        return isStart;
    }

    /**
     * The annotation lists no allowed values and is dropped after compilation, so it only
     * documents day parameters and does not stop values outside 1 to 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Days{};

    /**
     * Default constructor for creating alarms with no id or user id set
     */
    public Alarm() {
        // Gives id -1, user id -1, the current time, a null label and an empty day list, so all
        // seven days are false.
        this(NO_ID,NO_USERID);
    }

    public Alarm(long alarmID,long userId) {
        // Uses the current system time as the trigger time and passes no days, so every day starts
        // false.
        this(alarmID,userId, System.currentTimeMillis());
    }

    public Alarm(long alarmID,long userId, long mills, @Days int... days) {
        this(alarmID,userId, mills, null, days);
    }

    /**
     * Reached with a null label from the four-argument constructor; the varargs array may be empty
     * but is never null when the call uses varargs syntax.
     */
    public Alarm(long alarmID, long userId,long mills, String label, @Days int... days) {
        this.userID = userId;
        this.id = alarmID;
        this.time = mills;
        this.label = label;
        this.allDays = buildDaysArray(days);
    }

    /**
     * The Parcelable contract needs this static CREATOR; createFromParcel hands the whole Parcel
     * to the private constructor.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Fetches the time the alarm will go off, in milliseconds
     */
    public long getTime() {
        return time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * SparseBooleanArray.append falls back to put when the key is not larger than every existing
     * key, so for a key from 1 to 7 it replaces that day's value.
     */
    public void setDay(@Days int day, boolean checked) {
        allDays.append(day, checked);
    }

    public SparseBooleanArray getDays() {
        return allDays;
    }

    /**
     * A key that is not in the map returns false.
     */
    public boolean getDay(@Days int day) {
        return allDays.get(day);
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public String toString() {
        // The string leaves out the workspace ids, entity type, user-facing location tracking flag
        // and the workspace user id.
        return "Alarm{" +
                "id=" + id +
                ",userId="+userID+
                ", time=" + time +
                ", label='" + label + '\'' +
                ", allDays=" + allDays +
                ", isEnabled=" + isEnabled +
                ", alarmActive=" + alarmActive+
                ", remainderTime=" + remainderTime+
                ", CCMeetigRemainder" + CCMeetigRemainder+
                ", isStart" + isStart+
                '}';
    }

    /**
     * The hash mixes only id, time, label and the day values in key order, so changing any other
     * field leaves it unchanged. Example: id 5 gives 31*17 + 5 = 532 after the first step, because
     * Long.hashCode of a small positive value is the value itself.
     */
    @Override
    public int hashCode() {
        // Start with a non-zero prime number.
        int result = 17;

        // Multiply result by another non-zero prime number and add new hashcode
        result = 31 * result + Long.valueOf(id).hashCode();
        result = 31 * result + Long.valueOf(time).hashCode();
        result = 31 * result + (label == null ? 0 : label.hashCode());

        // Include the day booleans in the hashcode
        for (int i = 0; i < allDays.size(); i++) {
            result = 31 * result + (allDays.valueAt(i) ? 1 : 0);
        }

        return result;
    }

    /**
     * Private helper to build the SparseBooleanArray for all the days of the week
     * @param alarmedDays All the days to initialize to true
     */
    private static SparseBooleanArray buildDaysArray(@Days int... alarmedDays) {
        // Example: days MON and FRI give keys 1 to 7 with only 1 and 5 true; a value outside 1 to
        // 7 adds an extra key instead of failing.
        SparseBooleanArray temp = buildBaseDaysArray();

        for (int day : alarmedDays) {
            // All seven keys already exist, so for days 1 to 7 this append behaves like put and
            // turns the false entry true.
            temp.append(day, true);
        }

        return temp;
    }

    private static SparseBooleanArray buildBaseDaysArray() {
        // Capacity 7 fits the seven weekday keys.
        SparseBooleanArray temp = new SparseBooleanArray(7);
        temp.put(MON, false);
        temp.put(TUES, false);
        temp.put(WED, false);
        temp.put(THURS, false);
        temp.put(FRI, false);
        temp.put(SAT, false);
        temp.put(SUN, false);
        return temp;
    }
}
