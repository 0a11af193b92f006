/*
 * Pairs a creation timestamp, kept as text, with a muted flag defaulting to 0.
 */
package com.torviro.troopmessenger.Model

data class NtificationMaxDate(var created_at:String?=null,
                              var muted:Int=0)
