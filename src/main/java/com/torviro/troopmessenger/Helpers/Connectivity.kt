package com.torviro.troopmessenger.Helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * The device's current network: connected at all, over Wi-Fi, or over mobile data (the
 * auto-download preferences choose between the last two).
 */
object Connectivity {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    @Suppress("DEPRECATION")
    fun isConnectedWifi(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    @Suppress("DEPRECATION")
    fun isConnectedMobile(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true
}
