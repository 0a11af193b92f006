package com.torviro.troopmessenger.Constants

/**
 * An expired access token: the body of a reply carries errorCode 403 (the shape ApiHandler and
 * ApiHelper build for it), and an HTTP 403 reply carries the status message "Forbidden".
 */
object AppConstants {
    const val REFERSH_TOKEN = 403
    const val REFRESH_TOKEN = "Forbidden"
}
