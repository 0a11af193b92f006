/*
 * Mutable status record linking a user, an entity and a workspace; every field has a default
 * value.
 */
package com.torviro.troopmessenger.Model

data class BurnoutData(
    var status:Int = 0,
    var user_id:String = "",
    var entity_id:String = "",
    var entity_type:Int = 0,
    var user_active:Int = 0,
    var workspace_id:String = "",
    var workspace_userid:String = ""
)
