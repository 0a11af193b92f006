/*
 * Holds one chat row's data, covering the message, its reply preview, attachment and audio
 * playback state, date headers and delivery or read flags. It is Serializable so instances can go
 * through Java serialization, such as in Android Bundles. The nested DiffUtil callback lets a
 * RecyclerView list differ match old and new rows by message_id and then decide whether a matched
 * row needs rebinding by comparing every property.
 */
package com.torviro.troopmessenger.ui.chat.Model

import androidx.recyclerview.widget.DiffUtil
import java.io.Serializable

/**
 * Every property is a var with a default, so an instance can be built empty and filled later.
 * Because this is a data class, equals and hashCode cover all constructor properties, including
 * view-state ones like selected, audioProgress and downloadProgress.
 */
data class MessengerModel(
    var id:Long = 0,
    var message_id:Long=0,
    var user_id:Long=0,
    var reply_message_id:Long = 0,
    var reply_sender_id:Long = 0,
    var reply_receiver_id:Long = 0,
    var reply_message_status:Int = 0,
    var reply_message_type:Int = 0,
    var groupMsgSentBy:String? = null,
    var reply_message:String? = null,
    var reply_attachment:String? = null,
    var reply_caption:String? = null,
    var reply_created_at:String? = null,
    var reply_sender_name:String? = null,
    var username:String? = null,
    var entityType:Int = 0,
    var message:String? = null,
    var attachment:String? = null,
    var messageAttachmentUrl:String? = null,
    var attachmentIcon:Int=0,
    var message_type:Int = 0,
    var messageStatus:Int = 0,
    var timeStamp:String? = null,
    var isMine:Boolean = false,
    var is_reply:Boolean = false,
    var isAttachmentDownloaded:Boolean = false,
    var downloadProgress:String? = null,
    var audioState:Int = 0,
    var audioProgress:Int = 0,
    var audioTotalProgress:Int = 0,
    var selected: Boolean = false,
    var is_group:Boolean = false,
    var isHeader:Boolean = false,
    var headerLable:String? = null,
    var chatTimeHeaderLable:String? = null,
    var sender_id:Long=0,
    var isSameMember:Boolean = false,
    var receiver_id:Long=0,
    var original_message_id:Long=0,
    var is_sync:Int=0,
    var is_read:Int=0,
    var is_delivered:Int=0,
    var created_at:String?=null,
    var updated_at:String?=null,
    var memberColor: String? = null,
    var troopContact: Boolean= false,
    var entityId: String? = null,
    var androidMessageId: String? = null,
    var setSpace: Boolean = false,
    var devicerSpaceTop: Boolean = false,
    var devicerSpaceBottom: Boolean = false,
    var caption : String? = null,
    var background : Boolean= false,
    var replyUserName:String? = null,
    var stcky_header: String? = null,
    var senderName: String? = null,
    var platForm:String? = null,
    var localId : String?  = null,
    var unreadCount : Int = 0 ,
    var youtubeVideoId: String? = null,
    var isYouTubeUrl: Boolean = false,
    var status: Int = 0,
    var workspaceId: String? = null,
    var workspaceuserid :String? = null,
    var mediaTime : String? = null,
    var mediaProgrssTime : String? = null,
    var fileUpladProgress : String? = null,
    var fileUpladError : Boolean = false,
    var is_forward : Boolean = false,
    var is_forkout : Boolean = false,
    var user_label : String? = null,
    var isReadReceipt : Int = 0,
    var readReceiptStatus : Int = 0,
    var is_flag : Int = 0,
    var is_respond_later : Int = 0,
    var is_edited : Int = 0,
    var edited_at : String? = null,
    var closeView : Boolean = false,
    var downloadError : Boolean = false,
    var albumSize : Int = 0
) : Serializable {
    // DiffUtil calls areItemsTheSame first, and calls areContentsTheSame only for pairs it reports
    // as the same item.
    object DIFF_CALLBACK : DiffUtil.ItemCallback<MessengerModel>() {
        override fun areItemsTheSame(
            oldItem: MessengerModel,
            newItem: MessengerModel
        ): Boolean {
            // Identity rests on message_id alone, so any rows left at the default 0, such as two
            // header rows, count as the same item.
            return oldItem.message_id == newItem.message_id
        }

        override fun areContentsTheSame(
            oldItem: MessengerModel,
            newItem: MessengerModel
        ): Boolean {
            // If audioProgress moves from 10 to 11 on a matched row, the data-class equality here
            // returns false, and the row is reported as changed and rebound.
            return oldItem == newItem
        }

    }
}
