/*
 * Supplies ViewModels to a ViewModelProvider from an Activity. A RecentChatViewModel is returned
 * when the requested class is RecentChatViewModel or one of its supertypes. Any other class throws
 * IllegalArgumentException.
 */
package com.torviro.troopmessenger.ui.main.ViewModel

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.torviro.troopmessenger.dataBase.MessengerDataBase

class ClapViewModelFactory(private val app: Activity) : ViewModelProvider.Factory{

    /**
     * The cast cannot fail at run time because the isAssignableFrom check ensures a
     * RecentChatViewModel fits T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create (modelClass: Class <T>):T{
        if(modelClass.isAssignableFrom(RecentChatViewModel::class.java)){
            MessengerDataBase.getInstance(app)
           return RecentChatViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
