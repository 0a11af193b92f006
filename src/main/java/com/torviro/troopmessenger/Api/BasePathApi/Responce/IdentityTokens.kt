/*
 * Gson model with two String fields whose JSON keys are opaque literals, each repeated verbatim as
 * its property name.
 */
package com.torviro.troopmessenger.Api.BasePathApi.Responce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdentityTokens {

    /**
     * Gson matches keys exactly, so a reply whose key differs by any character leaves this field
     * null.
     */
    @SerializedName("eyJ1c2VyX2lkIjo2LCJjb21wYW55X2lkIjoxLCJ0b2tlbiI6InRiMm5VTkMwSk10MFI5NVdpcGdtNjV6TktRY1Jjd01XIiwiaXNfb3JhbmdlX21lbWJlciI6MX0gICAg")
    @Expose
    var eyJ1c2VyX2lkIjo2LCJjb21wYW55X2lkIjoxLCJ0b2tlbiI6InRiMm5VTkMwSk10MFI5NVdpcGdtNjV6TktRY1Jjd01XIiwiaXNfb3JhbmdlX21lbWJlciI6MX0gICAg: String? = null

    @SerializedName("eyJ1c2VyX2lkIjoxLCJjb21wYW55X2lkIjoxLCJ0b2tlbiI6IktDZHJhWmxZRVA4REt0anRYQkpGTkdQd09oZ21tWE9wIn0gICAg")
    @Expose
    var eyJ1c2VyX2lkIjoxLCJjb21wYW55X2lkIjoxLCJ0b2tlbiI6IktDZHJhWmxZRVA4REt0anRYQkpGTkdQd09oZ21tWE9wIn0gICAg: String? = null
}
