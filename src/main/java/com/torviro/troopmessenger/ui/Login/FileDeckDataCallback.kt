/*
 * Handles the reply to a file-deck request. When the response succeeds and its success flag is
 * true, every FileDeckMeta in the data list gets the trimmed workspace id at list[index]. The list
 * is then inserted in one batch through fileDeckMetaDAO on a new thread. An empty list stores
 * nothing.
 */
package com.torviro.troopmessenger.ui.Login

import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.FileDecApiResponse
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.FileDeckMeta
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FileDeckDataCallback(list: Array<String>, index: Int) : Callback<FileDecApiResponse> {
    var list = list
    var index = index
    override fun onResponse(call: Call<FileDecApiResponse>, response: Response<FileDecApiResponse>) {
        if (response.isSuccessful){
            val file = response.body()?.success
            // A null body, null success flag or false flag stores nothing.
            if (file == true){
                val fileDeckList: List<FileDeckMeta>? = response.body()?.data!!
                if (!fileDeckList.isNullOrEmpty()){
                   // The insert runs off the callback thread and nothing waits for it, so
                   // onResponse returns before the rows are written.
                   Thread{
                       for (i in fileDeckList.indices) {
                           fileDeckList[i].workspace_id = list[index].trim()
                       }

                       MessengerApplication.dataBase.fileDeckMetaDAO.insertAll(fileDeckList)
                   }.start()


                }

            }

        }
    }

    override fun onFailure(call: Call<FileDecApiResponse>, t: Throwable) {


    }

}
