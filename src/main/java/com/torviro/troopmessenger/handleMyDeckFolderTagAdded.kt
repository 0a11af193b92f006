/*
 * Forwards a folder-tag-added event unchanged to addOrUpdateMydeckFolderTags, the same routine the
 * tag-removed event uses.
 */
package com.torviro.troopmessenger

import org.json.JSONObject

internal fun MessengerApplication.handleMyDeckFolderTagAdded(myDeckFolderTagObject: JSONObject,workspaceId:String,workspaceUserId:String,createdAtTime:String){
    addOrUpdateMydeckFolderTags(myDeckFolderTagObject,workspaceId,workspaceUserId,createdAtTime)
}
