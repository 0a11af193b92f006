/*
 * Keeps call participants' connection status and stream type up to date and, in fullscreen,
 * rebuilds the audio-related lists on the main thread. CallService is an Android Service that also
 * serves as a click and touch listener. connectionChanges matches participants by id after
 * trimming and lowercasing, then writes the new status string and stream type code into each
 * matched entry. A "checking" status only updates the data. Any other status may post a Runnable
 * that rebuilds the lists and reacts to stream type codes 3, 4 and 8.
 */
package com.torviro.troopmessenger.Calls

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.view.View
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.listner.TouchLisiners
import java.util.Locale

class CallService : Service(), View.OnClickListener , TouchLisiners{

    /**
     * Per-instance list, written only in the "checking" branch of connectionChanges.
     */
    private var usersList: ArrayList<ParticipantUsers> = ArrayList()
    /**
     * While false, connectionChanges updates the data but posts no main-thread refresh.
     */
    private var isFullscreen:Boolean=false

    companion object {
        /**
         * Lives in the companion object, so every CallService instance in the process shares it;
         * the posted Runnable reads it later on the main thread.
         */
        private var participantList = ArrayList<ParticipantUsers>()
      }

    // Updates the stream type and connection status of the matching participant (and user while
    // "checking"); in fullscreen a matched participant also triggers a UI refresh on the main thread.
    fun connectionChanges(stramType: Int, name: String, id: String) {
        try {
            // The status check ignores case and surrounding whitespace, so " Checking " also takes
            // this branch.
            if (name.trim { it <= ' ' }.lowercase(Locale.getDefault()) == "checking") {
                // Only the first participant whose trimmed, lowercased user_id equals the id is
                // updated, e.g. user_id 42 matches id " 42 ".
                for (i in 0..participantList.size - 1) {
                    if (participantList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                    ) {
                        participantList[i].callConnectionStatus = name
                        participantList[i].streamType = stramType.toInt()
                        break
                    }
                }
                // usersList starts empty, so this loop does nothing until users are added. Only
                // OutOfMemoryError is caught below.
                for (i in 0..usersList.size - 1) {
                    if (usersList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                    ) {
                        usersList[i].callConnectionStatus = name
                        usersList[i].streamType = stramType.toInt()
                        return
                    }
                }
                // Ends the "checking" branch here, so that status never reaches the UI refresh
                // below.
                return
            } else {
                var isInList=false
                // With an empty list the search is skipped and isInList stays false, so no refresh
                // is posted.
                if (participantList.size > 0) {

                    //----check participant is in list or not---//
                    for (i in 0..participantList.size - 1) {
                        if (participantList[i].user_id.toString().trim().lowercase() == id.trim { it <= ' ' }.lowercase(Locale.getDefault())
                        ) {
                            isInList=true
                            participantList[i].streamType = stramType.toInt()
                            participantList[i].callConnectionStatus = name
                            break
                        }
                    }
                }

                if ((isFullscreen) && isInList) {
                    // The Runnable runs later on the main looper, so it sees whatever
                    // participantList holds at that moment.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        // The lists are cleared and rebuilt. contactsList, audioanimationstatus
                        // and audioanimationlist gain entries together, but audiousersids gains
                        // one for every other chatting user even when no participant matches.
                        contactsList.clear()
                        audiousersids.clear()
                        audioanimationstatus.clear()
                        audioanimationlist.clear()
                        for (i in 0..chattingAudioUsers.size - 1) {
                            // The changed user is left out, and this id comparison is exact, with
                            // no trimming or lowercasing.
                            if (!(chattingAudioUsers[i]["user_id"].equals(id))) {
                                val usersIds = chattingAudioUsers[i]["user_id"]
                                audiousersids.add(usersIds.toString())
                                for (j in 0..participantList.size - 1) {
                                    if (participantList[j].user_id.toString().equals(usersIds)) {
                                        audioanimationstatus.add(participantList[j].isSpeaking)
                                        audioanimationlist.add(participantList[j].audioLevel)
                                        contactsList.add(participantList[j])
                                        break
                                    }
                                }
                            }
                        }

                        // An empty id or "0" skips all stream type handling.
                        if (participantList.size > 0 && !id.equals("") && !id.equals("0")) {
                            if (name != null) {
                                if (stramType == 3) {
                                    teacherScreenShareEnabled = false
                                }
                                if (stramType == 4) {

                                    // Runs only when neither isClassActive nor isRaisedHand is set
                                    // and teacherId equals userid, ignoring case and whitespace.
                                    if (!isClassActive && !isRaisedHand) {
                                        if (teacherId?.lowercase()?.trim() == userid?.lowercase()?.trim()) {
                                            audioSpeakingStudent(id, 0.1f)
                                        }
                                    }
                                }
                                // Code 8 passes false and code 3 passes true to
                                // feedCameraturned_off. Both codes then call audioSolidHidde.
                                if (stramType == 8 || stramType == 3) {
                                    if (stramType == 8) {
                                        feedCameraturned_off(id, false)
                                    } else {
                                        feedCameraturned_off(id, true)
                                    }

                                    audioSolidHidde()
                                }

                            }
                        }

                    })
                }
            }
        } catch (e: OutOfMemoryError) {
        }

    }
}
