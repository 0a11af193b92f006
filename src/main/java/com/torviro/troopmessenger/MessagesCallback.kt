package com.torviro.troopmessenger

import com.google.gson.Gson
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Messenger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns the "messages" array into Messenger rows, stores them, updates unread counts, then stores
 * the quoted originals of replies.
 */
internal class MessagesCallback : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            val DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss.SSSSSS"

            val sdf = SimpleDateFormat(DATE_FORMAT_NOW, Locale.getDefault())

            val cal = Calendar.getInstance()

            val created_at_time = sdf.format(cal.time)

            val indian_time = Helper.localTimeToIndiaTime(created_at_time)!!

            val responseObject = Helper.stringToJsonObject(response.body()!!)!!

            if (responseObject != null && responseObject.optBoolean("success")) {

                val messageArray = responseObject.optJSONArray("messages");

                val replyMessageArray = JSONArray();

                if (messageArray != null && messageArray.length() > 0) {

                    // Work runs on a new thread so JSON rewriting and inserts stay off the
                    // callback thread.
                    Thread(Runnable {
                        val messengers = ArrayList<Messenger>()
                        for (i in 0 until messageArray.length()) {
                            val messageObject = messageArray.optJSONObject(i);

                            // Each message object is edited in place; keys put here reach
                            // Messenger through the Gson mapping below.
                            messageObject.put("workspace_id",messageObject.optString("workspace_id").trim());

                            messageObject.put("updated_at", indian_time);

                            messageObject.put("is_sync", 1);

                            // A missing is_trumpet becomes 0, and a present one is coerced to an
                            // int, so "1" is stored as 1.
                            if (messageObject.has("is_trumpet")) {
                                messageObject.put("is_trumpet", messageObject.optInt("is_trumpet"));
                            } else {
                                messageObject.put("is_trumpet", 0);
                            }

                            // Built as media base plus "/" plus attachment; base "m" and
                            // attachment "a.jpg" give "m/a.jpg", and with neither set the result
                            // is "/".
                            messageObject.put("file_path", MessengerApplication.sharedPreferences.getString("aws_media_url", "") + "/" + messageObject.optString("attachment"));

                            if (messageObject.optInt("is_reply") == 1) {

                                val theuser_id = Helper.getTheuserIdFromWorkspaceId(messageObject.optString("workspace_id").trim())

                                val original_message = messageObject.optJSONObject("original_message");

                                messageObject.put("original_message_id", original_message.optLong("message_id"));

                                messageObject.put("orizinal_message", original_message.toString());

                                messageObject.put("reply_message", original_message.optString("message"));

                                messageObject.put("reply_attachment", original_message.optString("attachment"));

                                messageObject.put("reply_caption", original_message.optString("caption"));

                                messageObject.put("reply_message_type", original_message.optInt("message_type"));

                                messageObject.put("reply_created_at", original_message.optString("created_at"));

                                messageObject.put("reply_sender_name", original_message.optString("sender_name"));

                                messageObject.put("reply_sender_id", original_message.optString("sender_id"));

                                messageObject.put("reply_message_status", original_message.optInt("status"));

                                // For groups, or when the original was sent by this workspace's
                                // user, receiver_id is kept; otherwise the original sender becomes
                                // the receiver.
                                original_message.put("receiver_id", if (messageObject.getInt("is_group") == 1 || original_message.optString("sender_id").equals(theuser_id)) original_message.optLong("receiver_id") else original_message.optLong("sender_id"))

                                original_message.put("workspace_id", messageObject.optString("workspace_id").trim());

                                original_message.put("is_group",messageObject.optInt("is_group"));

                                // Originals are gathered here and handed over together once all
                                // messages are stored.
                                replyMessageArray.put(original_message)
                            }

                            val messenger = Gson().fromJson(messageObject.toString(), Messenger::class.java)
                            messengers.add(messenger);
                        }

                        // Messages are inserted before unread counts and replies are processed.
                        val messengerDAO = MessengerApplication.dataBase.getMessengerDAO()
                        messengerDAO.insertAllData(messengers)

                        Helper.updateUnreadCount(messengers);

                        Helper.addReplyIfNotExists(replyMessageArray)

                    }).start()
                }
            }
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {

    }
}
