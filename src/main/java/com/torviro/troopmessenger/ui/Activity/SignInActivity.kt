package com.torviro.troopmessenger.ui.Activity

import com.torviro.troopmessenger.ui.Login.LoginActivity

/**
 * The app's sign-in screen is LoginActivity; the file-share screen names it SignInActivity.
 */
typealias SignInActivity = LoginActivity
