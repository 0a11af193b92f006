package com.torviro.troopmessenger

import org.json.JSONObject

/**
 * Stores the tags of a MyDeck file after a tag was added.
 * */
internal fun myDeckFileTagAdded(
    messengerBase: MessengerApplication, myDeckFileTagAddObject: JSONObject,
    workspaceId: String, workspaceUserid: String, createdAtTime: String?
) {
    // This uses the same call as tag removal. createdAtTime must not be null.
    messengerBase.addOrUpdateMydeckFileTags(
        myDeckFileTagAddObject, workspaceId, workspaceUserid, createdAtTime!!
    )
}
