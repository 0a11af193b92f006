/*
 * Holds one record's file details, message identifiers and integer flags as mutable properties,
 * each with a default, so an instance can be created empty and then filled field by field.
 */
package com.torviro.troopmessenger.ui.Model

import android.graphics.Bitmap

/**
 * The generated equals and hashCode cover every constructor property, including selected, progress
 * and thumb, so changing any of them after the object is put in a hash-based set or map breaks
 * lookups there.
 */
data class GalleryModel(

    var path: String? = null,
    var fileName: String? = null,
    var fileSize: String? = null,
    var link: String? = null,
    var type: Int = 0,
    var ID: Long = 0,
    var createdAt: String? = null,
    var receiverid: String? = null,
    var senderid: String? = null,
    var entity: Int = 0,
    var message_id: Long = 0,
    var caption: String? = null,
    var editedFileName: String? = null,
    var messageMemory: Double = 0.0,
    var fileExtention: String? = null,
    var tags: String? = null,
    var comments: String? = null,
    var progress: String? = null,
    var selected: Boolean = false,
    var worksapceId: String? = null,
    var is_downloaded: Int = 0,
    var message_type: Int = 0,
    var isReadReceipt: Int = 0,
    var isForward: Int = 0,
    var isForkout: Int = 0,
    var isFlag: Int = 0,
    var isRespondLater: Int = 0,
    var isSync: Int = 0,
    var staus : Int =0,
    var thumb : Bitmap? = null
)
