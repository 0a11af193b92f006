/*
 * Holds a workspace id and, when run, calls getThePermissions with the literal 1 and that id.
 */
package com.torviro.troopmessenger

internal class GlobalPermissionUpdatedTask(private val messengerApplication:MessengerApplication, private val workspace_id:String) {
    fun run() {
        messengerApplication!!.getThePermissions(1, workspace_id)
    }
}
