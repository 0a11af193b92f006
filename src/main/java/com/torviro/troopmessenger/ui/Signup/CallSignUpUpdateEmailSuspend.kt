/*
 * Suspending wrapper that passes the email straight to callSignUpUpdateEmail.
 */
package com.torviro.troopmessenger.ui.Signup

suspend fun SignUpActivity.callSignUpUpdateEmailSuspend(email : String){
    callSignUpUpdateEmail(email)
}
