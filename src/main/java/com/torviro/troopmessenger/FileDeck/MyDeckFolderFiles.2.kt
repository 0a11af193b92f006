/*
 * Dispatches main-thread messages by code: bundle JSON adds or removes a folder, a non-empty file
 * list refreshes the views, and some cases then send code 123210 to the network handler.
 */
package com.torviro.troopmessenger.FileDeck

import android.os.Handler
import android.os.Looper
import android.os.Message
import org.json.JSONObject

class MyDeckFolderFiles : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener{

     /**
      * Bound to the main looper, so every case may touch views directly.
      */
     var uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2031 -> {
                    // Builds message 2014 and hands it to the search handler; nothing is sent if
                    // either handler is null.
                    UIHandlers.myDeckFolderFiles?.obtainMessage(2014)?.let { myDecksSearchHandler?.sendMessage(it) }

                    }
                2032 -> {
                    msg.data.getString("leftFolderObject")?.let {
                        removeTheFolderToList(JSONObject(it)) }
                }

                2033 -> {
                    val dataList = msg.obj as? ArrayList<*>
                    // A missing tag becomes the text "null", which fails the folderFiles check
                    // below.
                    val dataTag = msg.data.getString("fileTag").toString()
                    if (dataList != null) {
                        if (dataList.isNotEmpty() && dataTag.contains("folderFiles")) {
                            updateTheALLViews()
                            // A secondary load refreshes the views without sending code 123210 to
                            // the network handler.
                            if(!dataTag.equals("folderFiles_secondary"))
                                networkHandler.obtainMessage(123210).also {
                                    MyDeckNetworkClass.networkHandler?.sendMessage(it!!)
                                }
                        }
                    }
                }
             2092->{
                 // Requires a folderObject string in the bundle before the folder is added.
                 addTheFolderToList(JSONObject(msg.data.getString("folderObject")!!),false)
                 networkHandler.obtainMessage(123210).also {
                     MyDeckNetworkClass.networkHandler?.sendMessage(it!!)
                 }
             }
            }
        }
    }

}
