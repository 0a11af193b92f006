/*
 * Holds one member's delivery details for a message: display fields, the sent, delivered and read
 * times as strings, and two integer receipt flags that start at zero.
 */
package com.torviro.troopmessenger.ui.Model

data class MessageInfoModel(

    var memberName: String? = null,
    var memberColor: String? = null,
    var memberAvatar: String? = null,
    var memberReadAt: String? = null,
    var memberDeiveredAt: String? = null,
    var memberSentAt: String? = null,
    var userId: String? = null,
    var isReadReceipt: Int = 0,
    var readReceiptStatus: Int = 0

) {
}
