/*
 * Stores chat messages through the application database's messengerDAO and pushes outgoing ones to
 * the server over the shared MessengerApplication.mSocket socket. The insert methods follow one
 * path: post code 1196 to the conversation handler if one is registered, insert the row and read
 * back its id under a single lock, then give updateMainPage a JSON summary. The send variants then
 * emit a payload, but only while the socket is connected. The returned row id links the local
 * record to the server payload through android_dev_msg_id. Every member sits in the companion
 * object and shares state only through HandlerHolder and MessengerApplication.
 */
package com.torviro.troopmessenger

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.dataBase.Messenger

import io.socket.client.Ack

import org.json.JSONObject

class SocketClass {

    companion object{

        /**
         * Emits with no acknowledgement callback; the !! means a null mSocket throws a
         * NullPointerException here, unlike the insert methods, which check for null and for
         * connected() first.
         */
        fun emitSocet(event_name:String, jsonObject: Any){
            MessengerApplication.mSocket!!.emit(event_name,jsonObject)
        }

        fun emitSocketWithAck(event_name:String, jsonObject: Any): Any? {
            MessengerApplication.mSocket!!.emit(event_name,jsonObject, Ack {})
            return ""
        }

        fun insertAttachment(messenger:Messenger){
            if (HandlerHolder.conversationHandler != null){
                HandlerHolder.conversationHandler.obtainMessage(1196).sendToTarget()
            }
            // Unlike the other inserts, the database work runs on a new thread. This method
            // therefore returns at once and gives back no row id, updateMainPage runs on that
            // thread, and nothing is emitted to the socket.
            Thread{
                // Locking on the companion object makes insert and fetchLastId one step for the
                // inserts in this class, so lastID is this row's id and not one written at the
                // same moment by another of these calls.
                val lastID = synchronized(SocketClass) {
                    MessengerApplication.getDataBase().messengerDAO.insert(messenger)
                    MessengerApplication.getDataBase().messengerDAO.fetchLastId()
                }

                // for updating the mainpage/homepage
                updateMainPage(messenger,lastID)

            }.start()
        }

        /**
         * Stores the message without emitting it. The conversation handler is notified only when
         * mine is true; when it is false, only the main page hears about the new row.
         */
        fun insertForkOutMessage(messenger: Messenger,mine: Boolean):Long{
            if (HandlerHolder.conversationHandler != null && mine){
                HandlerHolder.conversationHandler.obtainMessage(1196).sendToTarget()
            }

            val lastID = synchronized(SocketClass) {
                MessengerApplication.getDataBase().messengerDAO.insert(messenger)
                MessengerApplication.getDataBase().messengerDAO.fetchLastId()
            }

            // for updating the mainpage/homepage
            updateMainPage(messenger,lastID)
            return lastID
        }

        /**
         * Returns the local row id whether or not the socket is connected; when it is disconnected
         * the message is only stored, and nothing in this method sends it later.
         */
        fun insertMessage(messenger:Messenger):Long{

            if (HandlerHolder.conversationHandler != null){
                HandlerHolder.conversationHandler.obtainMessage(1196).sendToTarget()
            }

            val lastID = synchronized(SocketClass) {
                MessengerApplication.getDataBase().messengerDAO.insert(messenger)
                MessengerApplication.getDataBase().messengerDAO.fetchLastId()
            }

            // for updating the mainpage/homepage
            updateMainPage(messenger,lastID)

            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()){
                    var jsonObject = JSONObject()

                    // read_receipt_users is attached only when is_read_receipt is exactly 1;
                    // Helper.stringToJsonArray turns the stored string into a JSON array.
                    if(messenger.is_read_receipt==1)
                        jsonObject.put("read_receipt_users", Helper.stringToJsonArray(messenger.read_receipt_users))

                jsonObject.put("sender_id",messenger.sender_id)
                jsonObject.put("receiver_id",messenger.receiver_id)
                jsonObject.put("message",messenger.message)
                jsonObject.put("message_type",messenger.message_type)
                jsonObject.put("attachment",messenger.attachment)
                // The payload carries an id that Helper.getTheDeviceID builds from the new local
                // row id, tying the sent message to this row.
                jsonObject.put("android_dev_msg_id",Helper.getTheDeviceID(lastID))
                // entity is the stored is_group plus one, so is_group 0 is sent as 1 and is_group
                // 1 as 2.
                jsonObject.put("entity",messenger.is_group+1)
                jsonObject.put("workspace_id",messenger.workspace_id)
                jsonObject.put("status",messenger.status)
                jsonObject.put("device_type",0)
                jsonObject.put("platform",3)
                jsonObject.put("is_trumpet",messenger.is_trumpet)

                // A reply keeps the same payload but adds original_message_id as message_id, and
                // it is emitted as reply_message instead of send_message.
                if(messenger.is_reply==1){
                    jsonObject.put("message_id",messenger.original_message_id)
                    MessengerApplication.mSocket!!.emit("reply_message",jsonObject)
                }else
                    MessengerApplication.mSocket!!.emit("send_message",jsonObject)
            }
            return lastID
        }

        /**
         * Fills the caller's locationObject in place, so keys it already has with these names are
         * overwritten and the caller sees the changed object after the call.
         */
        fun insertLocationMessage(messenger:Messenger,locationObject: JSONObject): Long {

            if (HandlerHolder.conversationHandler != null){
                HandlerHolder.conversationHandler.obtainMessage(1196).sendToTarget()
            }

            val lastID = synchronized(SocketClass) {
                MessengerApplication.getDataBase().messengerDAO.insert(messenger)
                MessengerApplication.getDataBase().messengerDAO.fetchLastId()
            }

            // for updating the mainpage/homepage
            updateMainPage(messenger,lastID)

            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                locationObject.put("sender_id", messenger.sender_id)
                locationObject.put("receiver_id", messenger.receiver_id)
                locationObject.put("message", messenger.message)
                locationObject.put("message_type", messenger.message_type)
                locationObject.put("attachment", messenger.attachment)
                locationObject.put("android_dev_msg_id", Helper.getTheDeviceID(lastID))
                locationObject.put("entity", messenger.is_group+1)
                locationObject.put("workspace_id", messenger.workspace_id)
                locationObject.put("status", messenger.status)
                 locationObject.put("is_trumpet", messenger.is_trumpet)

                if(messenger.is_read_receipt==1)
                    locationObject.put("read_receipt_users", Helper.stringToJsonArray(messenger.read_receipt_users))


                locationObject.put("platform", 3)
                locationObject.put("device_type", 0)

                // Location replies also go out as reply_message; only non-reply locations use
                // share_location.
                if(messenger.is_reply==1){
                    locationObject.put("message_id",messenger.original_message_id)
                    MessengerApplication.mSocket!!.emit("reply_message", locationObject)
                }else{
                    MessengerApplication.mSocket!!.emit("share_location", locationObject)
                }

            }
            return lastID
        }

        /**
         * Same flow as insertLocationMessage, but the payload's message field is blanked instead
         * of copied from messenger.message, and non-replies are emitted as share_contact.
         */
        fun insertContactMessage(messenger:Messenger,contactObject: JSONObject): Long {

            if (HandlerHolder.conversationHandler != null){
                HandlerHolder.conversationHandler.obtainMessage(1196).sendToTarget()
            }

            val lastID = synchronized(SocketClass) {
                MessengerApplication.getDataBase().messengerDAO.insert(messenger)
                MessengerApplication.getDataBase().messengerDAO.fetchLastId()
            }

            // for updating the mainpage/homepage
            updateMainPage(messenger,lastID)

            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                contactObject.put("sender_id", messenger.sender_id)
                contactObject.put("receiver_id", messenger.receiver_id)
                contactObject.put("message", "")

                if(messenger.is_read_receipt==1)
                    contactObject.put("read_receipt_users", Helper.stringToJsonArray(messenger.read_receipt_users))

                contactObject.put("message_type", messenger.message_type)
                contactObject.put("attachment", messenger.attachment)
                contactObject.put("android_dev_msg_id", Helper.getTheDeviceID(lastID))
                contactObject.put("entity", messenger.is_group+1)
                contactObject.put("workspace_id", messenger.workspace_id)
                contactObject.put("status", messenger.status)
                contactObject.put("platform", 3)
                contactObject.put("device_type", 0)
                contactObject.put("is_trumpet", messenger.is_trumpet)
                if(messenger.is_reply==1){
                    contactObject.put("message_id",messenger.original_message_id)
                    MessengerApplication.mSocket!!.emit("reply_message", contactObject)
                }else{
                    MessengerApplication.mSocket!!.emit("share_contact", contactObject)
                }
            }
            return lastID
        }

        /**
         * Does nothing unless a main page handler is registered. The summary uses the new row id
         * as id and the raw is_group as entity, whereas the socket payloads add one to it.
         */
        fun updateMainPage(messenger: Messenger,lastID:Long){
            if(HandlerHolder.newmessageUiHandler != null){
                var jsonObject =JSONObject()
                jsonObject.put("message",messenger.message)
                jsonObject.put("workspace_id",messenger.workspace_id)
                jsonObject.put("sender_id",messenger.sender_id)
                jsonObject.put("receiver_id",messenger.receiver_id)
                jsonObject.put("entity",messenger.is_group)
                jsonObject.put("message_type",messenger.message_type)
                jsonObject.put("attachment",messenger.attachment)
                jsonObject.put("message_id",messenger.message_id)
                jsonObject.put("is_sync",messenger.is_sync)
                jsonObject.put("is_delivered",messenger.is_delivered)
                jsonObject.put("is_read",messenger.is_read)
                jsonObject.put("id",lastID)
                jsonObject.put("sender_name",messenger.sender_name)
                jsonObject.put("created_at",messenger.created_at)

                // The summary is delivered as the obj of a message with code 1194.
                HandlerHolder.newmessageUiHandler.obtainMessage(1194,jsonObject).sendToTarget()
            }
        }

        /**
         * Emits the given object under send_message exactly as passed: no database row is written,
         * no android_dev_msg_id is added, and it throws the same way emitSocet does when mSocket
         * is null.
         */
        fun sendMessage(jsonObject: JSONObject){
            emitSocet("send_message",jsonObject)
        }
    }

}
