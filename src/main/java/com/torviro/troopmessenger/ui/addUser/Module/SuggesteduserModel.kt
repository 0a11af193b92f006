/*
 * Mutable holder for one suggested user's details; every string starts empty and the flag starts
 * false.
 */
package com.torviro.troopmessenger.ui.addUser.Module

class SuggesteduserModel {
    var suggestedUserId : String = ""
    var suggestedUserName :String = ""
    var suggestedUserEmail:String = ""
    var suggestedUserStatus:String = ""
    var suggestedAccountId:String = ""
    var suggestedUserSuggestedBy:String = ""
    var orangeMember:Boolean = false

}
