/*
 * Holds one suggested user's details as mutable fields with getters and setters and no logic of
 * its own. Nothing is validated or checked for null, and the setters store the references as
 * given.
 */
package com.torviro.troopmessenger.activity.signup.model;

/**
 * No equals or hashCode is defined, so two instances with the same values compare by identity.
 */
public class SuggesteduserModel {

     /**
      * The five string fields start null until their setters are called.
      */
     private  String suggestedUserId;
     private String suggestedUserName;
     private String suggestedUserEmail;
     private String suggestedUserStatus;
     private String suggestedAccountId;
     private String suggestedUserSuggestedBy;
     /**
      * Defaults to false; isOrangeMember reports it and setOrangeMember replaces it.
      */
     private boolean orangeMember;

     public void setSuggestedUserId(String suggestedUserId) {
          this.suggestedUserId = suggestedUserId;
     }

     public void setSuggestedUserName(String suggestedUserName) {
          this.suggestedUserName = suggestedUserName;
     }

     public String getSuggestedUserId() {
          return suggestedUserId;
     }

     public String getSuggestedUserName() {
          return suggestedUserName;
     }

     public String getSuggestedUserEmail() {
          return suggestedUserEmail;
     }

     public void setSuggestedUserEmail(String suggestedUserEmail) {
          this.suggestedUserEmail = suggestedUserEmail;
     }

     public String getSuggestedUserStatus() {
          return suggestedUserStatus;
     }

     public void setSuggestedUserStatus(String suggestedUserStatus) {
          this.suggestedUserStatus = suggestedUserStatus;
     }

     public String getSuggestedAccountId() {
          return suggestedAccountId;
     }

     public void setSuggestedAccountId(String suggestedAccountId) {
          this.suggestedAccountId = suggestedAccountId;
     }

     public String getSuggestedUserSuggestedBy() {
          return suggestedUserSuggestedBy;
     }

     public void setSuggestedUserSuggestedBy(String suggestedUserSuggestedBy) {
          this.suggestedUserSuggestedBy = suggestedUserSuggestedBy;
     }

     public boolean isOrangeMember() {
          return orangeMember;
     }

     public void setOrangeMember(boolean orangeMember) {
          this.orangeMember = orangeMember;
     }
}
