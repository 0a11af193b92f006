/*
 * Has the same fields as BurnoutData plus an integer type; every field has a default, so a
 * no-argument constructor exists.
 */
package com.torviro.troopmessenger.Model

data class LocationSharingData(
    var status:Int = 0,
    var user_id:String = "",
    var entity_id:String = "",
    var entity_type:Int = 0,
    var user_active:Int = 0,
    var workspace_id:String = "",
    var workspace_userid:String = "",
    var type:Int = 0
)
