/*
 * Plain data holder pairing permission strings with a user id and type.
 */
package com.torviro.troopmessenger.dataBase.Model

data class OragneUserPermission(
    var permission:String?=null,
    var default_permission:String?=null,
    var user_id:Int=0,
    var type:Int=0

)
