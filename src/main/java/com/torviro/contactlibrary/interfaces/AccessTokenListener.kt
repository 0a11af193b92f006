/*
 * Callbacks for an authentication outcome; token delivery is optional and does nothing by default.
 */
package com.torviro.contactlibrary.interfaces

interface AccessTokenListener  {
    fun onAccessTokenGranted(accessToken:String,isSynced:Boolean){}
    fun authenticationGranted()
    fun onError(error:String)
}
