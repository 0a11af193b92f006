/*
 * Holds one notification record as a mutable data class with no behaviour of its own; every field
 * has a default, so a record can be created empty and filled in field by field.
 */
package com.torviro.troopmessenger.Model

/**
 * Equality, hashCode, toString and copy cover every constructor property, so two records are equal
 * only when all fields match; numbers default to 0, text to null, and unreadCount is stored as
 * text while totalMessage is an Int.
 */
data class Notifications(var userId:String?=null,
                         var userName:String?=null,
                         var entity: Int=0,
                         var idGroup: Int=0,
                         var status:Int=0,
                         var user_status:Int=0,
                         var message:String?=null,
                         var newMessage:String?=null,
                         var contentText: String?=null,
                         var unreadCount: String?=null,
                         var workspaceId:String?=null,
                         var comapanyName:String?=null,
                         var totalMessage:Int=0,
                         var userStatus:Int=0,
                         var groupType:Int=0,
                         var userRole:Int=0,
                         var messageType:Int=0,
                         var userAvatar:String?=null,
                         var isDownload:Int=0,
                         var attachment:String?=null,
                         var groupName:String?=null,
                         var senderName:String?=null,
                         var senderId:String?=null,
                         var entityId:String?=null,
                         var messageTime:String?=null)
