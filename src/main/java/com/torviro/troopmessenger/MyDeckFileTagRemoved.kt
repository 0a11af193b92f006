package com.torviro.troopmessenger

import org.json.JSONObject

/**
 * Stores the tags of a MyDeck file after a tag was removed.
 * */
internal fun myDeckFileTagRemoved(
    messengerBase: MessengerApplication, myDeckFileTagRemoveObject: JSONObject,
    workspaceId: String, workspaceUserid: String, createdAtTime: String?
) {
    // This uses the same call as tag addition. createdAtTime must not be null.
    messengerBase.addOrUpdateMydeckFileTags(
        myDeckFileTagRemoveObject, workspaceId, workspaceUserid, createdAtTime!!
    )
}
