/*
 * Models one alarm or reminder: an id, an owning user id, a trigger time in milliseconds, a label,
 * workspace identifiers, a per-weekday on/off table and several flags. Constructors chain down to
 * the five-argument one, which fills the weekday table through buildDaysArray, so a new alarm
 * starts with all seven days MON=1 to SUN=7 present. The class is Parcelable, and the private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * be edited together. The String setters for id and user id turn null, blank or the text "null"
 * into 0.
 */
package com.torviro.troopmessenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Alarm implements Parcelable {
  public static final int MON = 1;
  public static final int TUES = 2;
  public static final int WED = 3;
  public static final int THURS = 4;
  public static final int FRI = 5;
  public static final int SAT = 6;
  public static final int SUN = 7;
  /**
   * Sentinels used only by the no-argument constructor; setId and setUserID map unusable input to
   * 0, not to these.
   */
  private static final long NO_ID = -1;
  private static final long NO_USERID = -1;
  @IntDef({ MON, TUES, WED, THURS, FRI, SAT, SUN })
  @Retention(RetentionPolicy.SOURCE)
  @interface Days {
  }

  private long id;
  private long time;
  private long userID;

  /**
   * Starts at 1 for alarms built by constructors; the Parcel constructor overwrites it with
   * whatever was written.
   */
  private int entityType=1;
  private boolean CCMeetigRemainder;
  private String workspaceUserid;
  private String workspaceId;
  private String label;
  private boolean isStart;

  /**
   * Keyed by day constant, with true when the alarm is on for that day.
   */
  private SparseBooleanArray allDays;
  private boolean isEnabled, remainderTime, alarmActive,isLocationTracking;
  public boolean isLocationTracking() {
    return isLocationTracking;
  }
  public void setLocationTracking(boolean locationTracking) {
    isLocationTracking = locationTracking;
  }
  public boolean isAlarmActive() {
    return alarmActive;
  }

  public Alarm(long id, long userID, long time, String label, @Days int... days) {
    this.userID=userID;
    this.id = id;
    this.time = time;
    this.label = label;
    this.allDays = buildDaysArray(days);
  }

  public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {

    @Override
    public Alarm createFromParcel(Parcel source) {
      return new Alarm(source);
    }

    @Override
    public Alarm[] newArray(int size) {
      return new Alarm[size];
    }
  };

  /**
   * Reads thirteen values in write order, with booleans as single bytes where non-zero means true;
   * a change in order or type here without the same change in writeToParcel shifts every later
   * field.
   */
  private Alarm(Parcel parcel){

    id = parcel.readLong();
    time = parcel.readLong();
    label = parcel.readString();
    workspaceUserid=parcel.readString();
    workspaceId=parcel.readString();
    allDays = parcel.readSparseBooleanArray();
    isEnabled = parcel.readByte() != 0;
    entityType =parcel.readInt();
    userID =parcel.readLong();
    alarmActive=parcel.readByte() != 0;
    remainderTime =parcel.readByte() != 0;
    CCMeetigRemainder=parcel.readByte() != 0;
    isStart=parcel.readByte()!=0;

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeLong(time);
    dest.writeString(label);
    dest.writeString(workspaceUserid);
    dest.writeString(workspaceId);
    dest.writeSparseBooleanArray(allDays);
    dest.writeByte((byte) (isEnabled ? 1 : 0));
    dest.writeInt(entityType);
    dest.writeLong(userID);
    dest.writeByte((byte) (alarmActive ? 1 : 0));
    dest.writeByte((byte) (remainderTime ? 1 : 0));
    dest.writeByte((byte) (CCMeetigRemainder ? 1 : 0));
    dest.writeByte((byte) (isStart ? 1 : 0));
  }
  /**
   * Null, blank or the literal "null" give 0; anything else goes to Long.parseLong untrimmed, so "
   * 12" or "abc" throws NumberFormatException.
   */
  public void setId(String id) {

    if(id!=null && !id.trim().isEmpty() && !id.trim().equals("null")){

      this.id = Long.parseLong(id) ;
    }
    else  {
      this.id =0;
    }
  }
public int getEntityType(){
    return entityType;
}
public void  setAlarmActive(boolean active){
this.alarmActive=active;
}
  public void setEntityType(int entityType) {
    this.entityType = entityType;
  }
  public boolean isRemainderTime() {
    return remainderTime;
  }
  public void setRemainderTime(boolean remainderTime) {
    this.remainderTime = remainderTime;
  }
public void setUserID(String usrId){
  if(usrId!=null && !usrId.trim().isEmpty() && !usrId.trim().equals("null")){

    this.userID = Long.parseLong(usrId);
  }
  else  {
    this.userID =0;
  }
}
public long getUserID(){
    return  userID;
}
  /**
   * Gives id -1, user id -1, the current time, no label and all seven days off.
   */
  public Alarm() {
    this(NO_ID,NO_USERID);
  }
  public long getId() {
    return this.id;
  }

 public String getWorkspaceUserid() {
   return workspaceUserid;
 }

 public void setWorkspaceUserid(String workspaceUserid) {
   this.workspaceUserid = workspaceUserid;
 }
 public void setWorkspaceId(String workspaceId) {
   this.workspaceId = workspaceId;
 }

 public String getWorkspaceId() {
   return workspaceId;
 }
 public Alarm(long id, long userID) {
   this(id, userID, System.currentTimeMillis());
 }
  public Alarm(long id, long userID, long time, @Days int... days) {
    this(id, userID, time, null, days);
  }
  public void setTime(long time) {
    this.time = time;
  }

  public long getTime() {
    return this.time;
  }
  public void setLabel(String label) {
    this.label = label;
  }
  public String getLabel() {
    return this.label;
  }
  /**
   * SparseBooleanArray.append replaces the value when the key already exists, so this switches a
   * day that buildDaysArray already put.
   */
  public void setDay(@Days int day, boolean active) {
    allDays.append(day, active);
  }
  /**
   * Returns the live array, not a copy, so changes made by the caller alter this alarm.
   */
  public SparseBooleanArray getDays() {
    return this.allDays;
  }
  /**
   * A key missing from the array reads as false.
   */
  public boolean getDay(@Days int day) {
    return this.allDays.get(day);
  }
  public void setIsEnabled(boolean active) {
    this.isEnabled = active;
  }
  public boolean isEnabled() {
    return this.isEnabled;
  }
  public boolean isCCMeetigRemainder() {
    return CCMeetigRemainder;
  }
  public void setCCMeetigRemainder(boolean CCMeetigRemainder) {
    this.CCMeetigRemainder = CCMeetigRemainder;
  }
public void setIsStart(boolean isSart){
    this.isStart=isSart;
}
   public boolean getIsStart(){
    return  isStart;
  }
  @Override
  public String toString() {
    return "Alarm{" +
        "id=" + id +
        ",userId=" + userID +
        ", time=" + time +
        ", label='" + label + '\'' +
        ", allDays=" + allDays +
        ", isEnabled=" + isEnabled+
        ", alarmActive=" + alarmActive+
        ", remainderTime=" + remainderTime+
        ", CCMeetigRemainder"+ CCMeetigRemainder+
         ", isStart"+isStart+
        '}';
  }

  /**
   * Mixes id, time, label and each day flag in key order with the 17/31 scheme; each long folds
   * its high and low 32 bits with XOR. userID, the workspace fields and the other flags do not
   * affect the result.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (int) (id ^ (id >>> 32));
    result = 31 * result + (int) (time ^ (time >>> 32));
    result = 31 * result + (label != null ? label.hashCode() : 0);

    for (int i = 0; i < allDays.size(); i++) {
      result = 31 * result + (allDays.valueAt(i) ? 1 : 0);
    }
    return result;
  }

  /**
   * Starts from all seven days false, then marks each given day true; since append replaces
   * existing keys, a repeated day is harmless. Example: MON, FRI gives keys 1 and 5 true and the
   * other five false.
   */
  private static SparseBooleanArray buildDaysArray(@Days int... days) {
    SparseBooleanArray loadedDays = buildBaseDaysArray();
    for(int day : days) {
      loadedDays.append(day, true);
    }
    return loadedDays;
  }

  private static SparseBooleanArray buildBaseDaysArray() {
    // Capacity 7 fits exactly the seven weekday keys.
    SparseBooleanArray baseDaysOfTheWeek = new SparseBooleanArray(7);
    baseDaysOfTheWeek.put(MON,false);
    baseDaysOfTheWeek.put(TUES, false);
    baseDaysOfTheWeek.put(WED,false);
    baseDaysOfTheWeek.put(THURS, false);
    baseDaysOfTheWeek.put(FRI,false);
    baseDaysOfTheWeek.put(SAT,false);
    baseDaysOfTheWeek.put(SUN,false);
    return baseDaysOfTheWeek;
  }
}
