/*
 * Saves file-deck metadata from a server response into the local database. Each list entry is
 * paired with the trimmed id at the same position in strings, and the whole list is inserted on a
 * background thread.
 */
package com.torviro.troopmessenger.ui.Signup

import com.torviro.troopmessenger.Api.SocketPathNewApi.Responce.FileDecApiResponse
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.FileDeckMeta

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FileDeckDataCallback(private val strings: Array<String>) : Callback<FileDecApiResponse> {
    override fun onResponse(call: Call<FileDecApiResponse>, response: Response<FileDecApiResponse>) {
        if (response.isSuccessful){
            if (response.body()?.success == true){
                // The !! throws if success is true but data is null.
                val fileDeckList: List<FileDeckMeta> = response.body()?.data!!
                if (fileDeckList.size > 0) {
                    Thread {
                        for (i in fileDeckList.indices) {
                            // Entry i takes strings[i], so strings needs at least as many ids as
                            // the list has entries; a shorter array throws inside the thread
                            // before insertAll runs.
                            fileDeckList[i].workspace_id = strings[i].trim()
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
