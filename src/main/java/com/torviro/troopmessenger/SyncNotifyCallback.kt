/*
 * Handles the reply to a notify sync request: the JSON body's "data" object maps workspace keys to
 * arrays of notify objects, and each entry is written to the local notify table on a new
 * background thread. An entry already stored under the same notify_id and trimmed workspace key is
 * updated in place and keeps its stored sender name and avatar. Unmatched entries are gathered and
 * inserted in one batch at the end. A new entry with priority 3, status 1 and is_read 0 also plays
 * a bundled sound if it is at most 30 minutes old.
 */
package com.torviro.troopmessenger

import android.net.Uri
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.dataBase.Notify
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncNotifyCallback: Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            try {
                // A null body throws here and a malformed one throws in the JSONObject
                // constructor; both are caught by the outer catch and only logged.
                val json = response.body()!!
                val mainObject = JSONObject(json)

                // The database work runs on this new thread, so the surrounding try/catch covers
                // only the parsing above and not anything thrown inside the thread.
                Thread {
                    if (mainObject.optBoolean("success")) {
                        // Once the server reports success, the stored NOTIFY_SYNC_TIME is cleared
                        // to an empty string before any entry is processed.
                        MessengerApplication.sharedPreferences.edit()
                            .putString("NOTIFY_SYNC_TIME", "").apply()
                        // Only new entries collect here for one insertAll call; matched entries
                        // are written straight away by update.
                        var notifies = ArrayList<Notify>()
                        val jsonObjectData = mainObject.optJSONObject("data")
                        if (jsonObjectData != null && jsonObjectData.length() > 0) {
                            val keysIterator = jsonObjectData.keys()
                            val sdf = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                Locale.getDefault()
                            )
                            val currentTime = Calendar.getInstance().time

                            val localDate = sdf.format(currentTime)

                            // Device time with microsecond precision goes through
                            // Helper.localTimeToIndiaTime, and this single value stamps updated_at
                            // on every entry in the batch; a null result throws.
                            val date = Helper.localTimeToIndiaTime(localDate)!!

                            while (keysIterator.hasNext()) {
                                val workspaceKey = keysIterator.next()
                                val notifyArray =
                                    jsonObjectData.optJSONArray(workspaceKey.trim())
                                if (notifyArray != null && notifyArray.length() > 0) {
                                    for (i in 0 until notifyArray.length()) {
                                        val objectData = notifyArray.optJSONObject(i)
                                        val notify = Notify()
                                        notify.workspace_id = workspaceKey.trim()
                                        notify.notify_id = objectData.optLong("notify_id")
                                        notify.attachment = objectData.optString("attachment")
                                        notify.is_read = objectData.optInt("is_read")
                                        notify.sender_id = objectData.optLong("sender_id")
                                        notify.receiver_id = objectData.optString("receiver_id")
                                        notify.created_at = objectData.optString("created_at")
                                        notify.message = objectData.optString("message")
                                        notify.priority = objectData.optInt("priority")
                                        notify.updated_at = date
                                        notify.sender_name =
                                            objectData.optString("sender_name")
                                        notify.sender_avatar =
                                            objectData.optString("sender_avatar")
                                        // When status is absent it defaults to 1, which still lets
                                        // the entry play a sound.
                                        if (objectData.has("status")) {
                                            notify.status = objectData.optInt("status")
                                        } else {
                                            notify.status = 1
                                        }
                                        val checkMessage =
                                            MessengerApplication.dataBase.notifyDAO.fetchNotify(
                                                objectData.optLong("notify_id"),
                                                workspaceKey.trim())
                                        // Reusing the stored ID makes update replace that row, and
                                        // the sender name and avatar from the server give way to
                                        // the stored ones.
                                        if (checkMessage != null && checkMessage.notify_id > 0) {
                                            notify.ID = checkMessage.ID
                                            notify.sender_name = checkMessage.sender_name
                                            notify.sender_avatar = checkMessage.sender_avatar
                                            MessengerApplication.dataBase.notifyDAO.update(
                                                notify
                                            )
                                        } else {
                                            // A sound can play only for a new notify with priority
                                            // 3, status 1 and an is_read of 0; updates never
                                            // play one.
                                            if (notify.priority == 3 && notify.status == 1 && notify.is_read == 0) try {
                                                val currentMillis = System.currentTimeMillis()
                                                // Current time is formatted at whole seconds and
                                                // passed through Helper.localDateToIndiaDate, so it
                                                // can be parsed with the same pattern as created_at.
                                                val strDate: String =
                                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                                        currentMillis
                                                    )
                                                val currentTimeMillis =
                                                    Helper.localDateToIndiaDate(strDate)
                                                val notifyCreatedTIme =
                                                    notify.created_at

                                                val toDate =
                                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                                        currentTimeMillis
                                                    )
                                                val fromDate =
                                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                                        notifyCreatedTIme
                                                    )

                                                // For example, created_at 10:00:00 and now 10:20:00
                                                // give 1,200,000 ms, which is 20 minutes, 0 hours
                                                // and 0 days, so the sound plays; at 10:45:00
                                                // minutes is 45 and no sound plays. If created_at is
                                                // later than now, all three values are negative and
                                                // the check still passes.
                                                val different = toDate.time - fromDate.time

                                                val minutes =
                                                    TimeUnit.MILLISECONDS.toMinutes(different)
                                                val hours =
                                                    TimeUnit.MILLISECONDS.toHours(different)
                                                val days =
                                                    TimeUnit.MILLISECONDS.toDays(different)

                                                // Play the sound only for notifications created within the last 30 minutes
                                                if (days <= 0 && hours <= 0 && minutes <= 30) {
                                                    val path =
                                                        "android.resource://" + MessengerApplication.context.packageName + "/" + R.raw.notification
                                                    val myUri: Uri = Uri.parse(path)
                                                    NotificationHelper.playNotificationMediaPlayer(myUri)
                                                }

                                            } catch (e: java.lang.Exception) {
                                                Helper.printExceptions(e)
                                            }
                                            notifies.add(notify)
                                        }
                                    }
                                }
                            }
                        }

                        // insertAll runs only when at least one new entry was found, so a batch of
                        // pure updates does no insert.
                        if (notifies.size > 0) {
                            MessengerApplication.dataBase.notifyDAO.insertAll(notifies)
                        }
                    }
                }.start()
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * A failed request is ignored, and NOTIFY_SYNC_TIME keeps its value because only a successful
     * response clears it.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

    }
}
