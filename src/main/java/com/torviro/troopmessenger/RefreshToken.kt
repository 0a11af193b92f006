package com.torviro.troopmessenger

/**
 * Asks for a new access token with the saved refresh token (an API reply said the access token
 * expired).
 */
class RefreshToken {

    fun refreshTokenApiCall() {
        (MessengerApplication.context.applicationContext as MessengerApplication).fetchNewAccesToken()
    }
}
