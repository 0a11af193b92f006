/*
 * Keeps an access token, a refresh token, a sync flag and user data in one private
 * SharedPreferences file, which is opened lazily through sharedPreferances. Each setter writes
 * with apply(). Each getter falls back to an empty string or false when its key was never written,
 * so callers never receive null.
 */
package com.torviro.contactlibrary.utils

import android.content.Context
import android.content.SharedPreferences

import com.torviro.troopmessenger.MessengerApplication

object LocalPreferances {
    private var shareredPreferances: SharedPreferences? = null
    private const val SHARED_PREFERENCE_NAME = "com.torviro.contactlibrary"
    private const val REFRESHTOKEN = "refresh_token"
    private const val ACCESSTOKEN = "access_token"
    private const val IS_SYNCED = "is_synced"
    private const val USER_DATA = "user_data"

    /**
     * The preferences are opened on first access, so MessengerApplication.context must already
     * be set by then.
     */
    val sharedPreferances: SharedPreferences
        get(){
            if (shareredPreferances ==null){
                shareredPreferances = MessengerApplication.context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
            }
            return shareredPreferances!!
        }

     fun putAccessToken(accessToken:String){
         // apply() updates the in-memory map at once and writes to disk in the background, so a
         // following accessToken read already sees the new value.
         sharedPreferances.edit().putString(ACCESSTOKEN,accessToken).apply()
    }

    val accessToken: String get() {
     // The ?: turns the platform's nullable String into the non-null type this property declares.
     return sharedPreferances.getString(ACCESSTOKEN,"") ?:""
    }

    fun putRefreshToken(refreshToken:String){
     sharedPreferances.edit().putString(REFRESHTOKEN,refreshToken).apply()
    }

    val refreshToken: String get() {
        return sharedPreferances.getString(REFRESHTOKEN,"")?:""
    }

    fun setIsSyned(isSync :Boolean){
        sharedPreferances.edit().putBoolean(IS_SYNCED,isSync).apply()
    }

    val isSynced: Boolean get() {
        // Stays false until setIsSyned(true) has been called.
        return sharedPreferances.getBoolean(IS_SYNCED,false)
    }

    fun setUserData(user:String){
        sharedPreferances.edit().putString(USER_DATA,user).apply()
    }

    fun getUserData():String{
        return sharedPreferances.getString(USER_DATA,"")?:""
    }
}
