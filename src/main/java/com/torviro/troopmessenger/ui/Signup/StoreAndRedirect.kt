/*
 * Suspending wrapper that passes the response object to storeAndRedrectThePage.
 */
package com.torviro.troopmessenger.ui.Signup

import org.json.JSONObject

suspend fun SignUpActivity.storeAndRedirect(responseObject: JSONObject) {
    storeAndRedrectThePage(responseObject)
}
