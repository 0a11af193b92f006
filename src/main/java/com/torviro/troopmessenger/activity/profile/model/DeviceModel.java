/*
 * Holds one device's platform name, numeric platform code and socket id as plain mutable fields
 * with a getter and setter each; nothing is checked or derived.
 */
package com.torviro.troopmessenger.activity.profile.model;

public class DeviceModel {
    private String platFormName;
    private int platForm;
    private String socketId;

    public void setPlatFormName(String platFormName){
        this.platFormName = platFormName;
    }

    public String getPlatFormName(){
        return platFormName;
    }

    public void setPlatForm(int platForm){
        this.platForm = platForm;
    }

    public int getPlatForm(){

        return platForm;
    }

    public void setSocketId(String socketId){
        this.socketId = socketId;
    }

    public String getSocketId(){
        return socketId;
    }
}
