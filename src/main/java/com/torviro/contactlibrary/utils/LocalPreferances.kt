package com.torviro.contactlibrary.utils

import android.content.Context
import android.content.SharedPreferences

import com.torviro.contactlibrary.application.MyApplication

object LocalPreferances {
    private var shareredPreferances: SharedPreferences? = null
    private const val SHARED_PREFERENCE_NAME = "com.torviro.contactlibrary"
    private const val REFRESHTOKEN = "refresh_token"
    private const val ACCESSTOKEN = "access_token"
    private const val IS_SYNCED = "is_synced"
    private const val USER_DATA = "user_data"

    /**
     * The preferences are opened on first access, so MyApplication.getAppContext() must already
     * work by then.
     */
    val sharedPreferances: SharedPreferences
        get(){
            if (shareredPreferances ==null){
                shareredPreferances = MyApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
            }
            return shareredPreferances!!
        }

     /**
      * apply() writes to disk asynchronously, but reads see the new value immediately.
      */
     fun putAccessToken(accessToken:String){
         sharedPreferances.edit().putString(ACCESSTOKEN,accessToken).apply()
    }

    fun getAccessToken():String{
     // This returns an empty string, never null, when no token is stored.
     return sharedPreferances.getString(ACCESSTOKEN,"") ?:""
    }

    fun putRefreshToken(refreshToken:String){
     sharedPreferances.edit().putString(REFRESHTOKEN,refreshToken).apply()
    }

    fun getRefreshToken():String{
        return sharedPreferances.getString(REFRESHTOKEN,"")?:""
    }

    fun setIsSyned(isSync :Boolean){
        sharedPreferances.edit().putBoolean(IS_SYNCED,isSync).apply()
    }

    fun getIsSynced():Boolean{
        // This reads false until setIsSyned has been called.
        return sharedPreferances.getBoolean(IS_SYNCED,false)
    }

    fun setUserData(user:String){
        sharedPreferances.edit().putString(USER_DATA,user).apply()
    }

    /**
     * This returns an empty string when no user data is stored.
     */
    fun getUserData():String{
        return sharedPreferances.getString(USER_DATA,"")?:""
    }
}
