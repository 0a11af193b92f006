package com.torviro.troopmessenger.ui.chat

import android.view.View

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.mention.MentionController
import com.torviro.troopmessenger.CustomView.mention.MentionSuggestionsCallback
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.util.Locale

import org.json.JSONObject

/**
 * @-mentions in the composer, with the attachment preview's MentionController on newMesg and the chat's listView.
 * The people are the workspace's users (MessengerApplication.allContacts, which the application loads on message 49
 * when a chat opens), or in a group whose mentions stay within it, the group's members.
 */
internal fun ChatActivity.setUpTheMentions() {
    MentionController(this, R.id.listView, R.id.newMesg, R.id.txtUsername, R.id.nameLayout, R.id.imgProfile,
        R.id.separator, R.id.rowView, R.layout.row_suggestion, ArrayList<ContactModel>())
    binding.listView.visibility = View.GONE
    Thread {
        HandlerHolder.applicationHandler?.obtainMessage(49, JSONObject().put("workspace_id", ChatActivity.WORKSPACEID)
            .put("having", Helper.getHavingConditionWithUserids(ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID))
            .put("permssionChange", false))?.sendToTarget()
    }.start()
}

/**
 * The word at the cursor names people once it is "@" and more letters than the workspace's mention length, where
 * mentions are on for this kind of chat; their first word must start with the letters.
 */
internal fun ChatActivity.suggestTheMentions(query: CharSequence?, callback: MentionSuggestionsCallback?) {
    val word = query?.toString() ?: ""
    val letters = word.removePrefix("@").lowercase(Locale.getDefault())
    val allowed = ChatActivity.convmentionsEnabled && ((ChatActivity.ENTITY_TYPE == 1 && ChatActivity.convMentionOnetoOneEnabled) ||
            (ChatActivity.ENTITY_TYPE == 2 && ChatActivity.convMentionGroupEnabled))
    val people: List<Any> = if (!allowed || !word.startsWith("@") || letters.length <= ChatActivity.convMentionCharacterLengh) listOf()
        else if (ChatActivity.ENTITY_TYPE == 2 && !ChatActivity.convMentionNonGroupEnabled)
            ChatActivity.groupMemberList.filter { Helper.stringMatchWithFirstWordofString(letters, (it.name ?: "").lowercase(Locale.getDefault())) }
        else MessengerApplication.allContacts.filter { Helper.stringMatchWithFirstWordofString(letters, (it.name ?: "").lowercase(Locale.getDefault())) }
    runOnUiThread { binding.listView.visibility = if (people.isEmpty()) View.GONE else View.VISIBLE }
    if (people.isNotEmpty()) callback?.onReceived(people)
}
