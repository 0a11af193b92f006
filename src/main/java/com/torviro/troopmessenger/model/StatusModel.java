/*
 * Plain holder for one selectable status option: an integer option type, its text and whether it
 * is currently selected, with no logic beyond getters and setters.
 */
package com.torviro.troopmessenger.model;

public class StatusModel {

    private  int optionType;
    private  String stausText;
    private  boolean isselected;

    public void setOptionType(int optionType){
        this.optionType=optionType;
    }
    public  int getOptionType(){
        return optionType;
    }
    public void setStausText(String text){
        this.stausText=text;
    }

    public String getStausText() {
        return stausText;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public boolean getIsselected() {
        return isselected;
    }
}
