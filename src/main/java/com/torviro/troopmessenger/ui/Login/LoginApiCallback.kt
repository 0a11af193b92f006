/*
 * Handles the login reply, which arrives as a JSON string. On success it checks each workspace
 * entry of user.permission, using the permission object under key "36", to decide whether this
 * build may log the user in. If no workspace blocks it, LoginActivity.storeAndRedrectThePage gets
 * the whole reply in a GlobalScope coroutine; otherwise a restriction toast is shown. Server
 * rejections, HTTP errors and transport failures each end with a toast, and the progress indicator
 * is closed on every path.
 */
package com.torviro.troopmessenger.ui.Login

import android.content.pm.PackageManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginApiCallback(activity: LoginActivity) : Callback<String> {
    var activity: LoginActivity
    

    init {
        this.activity = activity
    }


    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            // Progress is closed before any parsing, so it is already closed if the JSON later
            // turns out to be a failed login.
            Helper.closeProgress(activity)
            val str = response.body()!!.toString()
            val jObject = JSONObject(str)
            val packageInfo = activity.packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.GET_META_DATA
            )
            // The metadata value is later compared through its string form, so a manifest integer
            // 1 and a string "1" both count as a flagged build; a missing value becomes "null" and
            // never matches.
            val playstoreBuild = packageInfo.metaData["isPlayStoreBuild"]
            if (jObject.optBoolean("success")) {
                val userObject = jObject.optJSONObject("user")
                // Starts true, so a user with no "permission" object, or one with no workspace
                // keys, is allowed through.
                var userReacheable = true
                if (userObject!!.has("permission")) {
                    val userObject = jObject.optJSONObject("user")
                    val permission = userObject!!.optJSONObject("permission")
                    val nameJSONArray = permission!!.keys()
                    // Each key names a workspace. The trimmed key goes through
                    // Helper.getTheuserIdFromWorkspaceId, and the result is matched against that
                    // workspace's exclusion list below.
                    while (nameJSONArray.hasNext()) {
                        val userWorkspaceKey = nameJSONArray.next()
                        val userId = Helper.getTheuserIdFromWorkspaceId(userWorkspaceKey.trim())
                        val modulePermissionsForWorkspace =
                            permission.optJSONObject(userWorkspaceKey)
                        if (modulePermissionsForWorkspace != null) {
                            if (modulePermissionsForWorkspace.has("36")) {
                                if (modulePermissionsForWorkspace.optJSONObject("36") != null) {
                                    if (modulePermissionsForWorkspace.has("36")) {
                                        if (modulePermissionsForWorkspace.optJSONObject("36") != null) {
                                            // A workspace blocks login only when the build flag is
                                            // "1" and its "36" object has restrict_playstore equal
                                            // to 1. Every other branch sets userReacheable to true
                                            // and moves to the next key.
                                            if ("$playstoreBuild" == "1") {
                                                if (modulePermissionsForWorkspace.optJSONObject("36")!!.optInt(
                                                        "restrict_playstore"
                                                    ) == 1
                                                ) {
                                                    var ifSpecificUserReachablePresentInModule =
                                                        false
                                                    if (modulePermissionsForWorkspace.optJSONObject(
                                                            "36"
                                                        )!!.has("mobile_excluded_users")
                                                    ) {
                                                        val userIdsToReacAbleArray =
                                                            modulePermissionsForWorkspace.optJSONObject(
                                                                "36"
                                                            ).optJSONArray("mobile_excluded_users")
                                                        // A user listed in mobile_excluded_users is exempt
                                                        // from the restriction. Entries are compared by
                                                        // their string form, so a numeric 42 and a string
                                                        // "42" both match userId "42".
                                                        if (userIdsToReacAbleArray != null && userIdsToReacAbleArray.length() > 0) {
                                                            for (j in 0 until userIdsToReacAbleArray.length()) {
                                                                if (userIdsToReacAbleArray[j].toString() == userId) {
                                                                    ifSpecificUserReachablePresentInModule =
                                                                        true
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Example: build flag "1", restrict_playstore 1 and
                                                    // mobile_excluded_users [42, 57]. With userId "57"
                                                    // the match is found and login continues; with
                                                    // userId "60" nothing matches, so userReacheable
                                                    // becomes false.
                                                    if (!ifSpecificUserReachablePresentInModule) {
                                                        if ("$playstoreBuild" == "1") {
                                                            if (modulePermissionsForWorkspace.optJSONObject(
                                                                    "36"
                                                                ).optInt("restrict_playstore") == 1
                                                            ) {
                                                                userReacheable = false
                                                                // Leaving the loop here keeps the false value,
                                                                // because no later workspace can set it back to
                                                                // true; the first blocking workspace decides the
                                                                // outcome.
                                                                break
                                                            } else {
                                                                userReacheable = true
                                                            }
                                                        } else {
                                                            userReacheable = true
                                                        }
                                                    } else {
                                                        userReacheable = true
                                                    }
                                                } else {
                                                    userReacheable = true
                                                }
                                            } else {
                                                userReacheable = true
                                            }
                                        } else {
                                            userReacheable = true
                                        }
                                    } else {
                                        userReacheable = true
                                    }
                                } else {
                                    userReacheable = true
                                }
                            } else {
                                userReacheable = true
                            }
                        } else {
                            userReacheable = true
                        }

                    }
                }

                if (userReacheable) {
                    // GlobalScope is not bound to the activity's lifecycle, so storing and
                    // redirecting continue even if the activity is finishing.
                    GlobalScope.launch {
                        activity.storeAndRedrectThePage(jObject)
                    }
                } else {
                    Utils.showToast(
                        activity,
                        activity.getString(R.string.Login_restricted_Please_switch_to_Managed_Profile)
                    )

                }

            } else {
                // A failed login without a "message" key shows nothing at all; the progress
                // indicator was already closed above.
                if (jObject.has("message")) {
                    var message = jObject.optString("message")
                    Utils.showToast(activity, message)
                }
            }
        } else {

            // For example, a 500 reply with reason "Internal Server Error" shows "500 message
            // Internal Server Error".
            val responseMessage = response.code().toString() + " message " + response.message()
            Helper.closeProgress(activity)
            Utils.showToast(activity, responseMessage)
        }
    }

    /**
     * Network and conversion failures arrive here instead of onResponse, so the progress indicator
     * must be closed here as well.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        Helper.closeProgress(activity)
        Utils.showToast(activity, t.message)
    }

}
