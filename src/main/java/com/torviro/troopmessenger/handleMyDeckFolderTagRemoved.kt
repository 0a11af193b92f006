/*
 * Forwards a folder-tag-removed event unchanged to addOrUpdateMydeckFolderTags, the same routine
 * the tag-added event uses.
 */
package com.torviro.troopmessenger

import org.json.JSONObject

internal fun MessengerApplication.handleMyDeckFolderTagRemoved(myDeckFolderTagRemoveObject:JSONObject,workspaceId: String,workspaceUserId: String,createdAtTime: String){
    addOrUpdateMydeckFolderTags(myDeckFolderTagRemoveObject,workspaceId,workspaceUserId,createdAtTime)
}
