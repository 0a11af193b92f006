package com.torviro.troopmessenger.Calls

import android.app.Service
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.listner.TouchLisiners
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink

class CallService : Service(), View.OnClickListener, TouchLisiners {
    var isVideoAddeds = false

    private val videoRender = HashMap<String, SurfaceViewRenderer>()


    private var selfUserSurface: SurfaceViewRenderer? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null








    private var rlRemoteImageLoader: RelativeLayout? = null
    private  var rlSelfImageLoader: RelativeLayout? = null


    var isVideoEnableds = false



    private var audioManager: AudioManager? = null


    private var rlSelfView: RelativeLayout? = null



    private var isFullscreen = false



    lateinit var userpic:String
    var username: String?=null

    private fun  emitToAddVideoScoA(service: CallService){

        try {
            // Blocks the calling thread for three seconds before starting Bluetooth SCO; if the
            // sleep is interrupted or audioManager is null, the exception is printed and SCO is
            // not started.
            Thread.sleep(3000)
            service.audioManager!!.startBluetoothSco()
        }catch (e:Exception)
        {
            Helper.printExceptions(e)

        }

    }





    private fun emitToAddVideoScoB(service: CallService){
        try {
            Thread.sleep(3000)
            service.audioManager!!.startBluetoothSco()
        }catch (e:Exception)
        {
            Helper.printExceptions(e)

        }



    }
    private fun emitToAddVideoSink( type:Int, service: CallService){


        // With no local video track, nothing is attached and no visibility changes.
        if (MediaRoom.localVideoTrack!= null) {
            try {

                // Type 1 draws the local track on the remote surface and hides the self surface;
                // type 2 draws it on the self surface; any other type does nothing.
                when (type) {
                    1 -> {

                        // The sink is added before the views are touched, so a null view caught
                        // below leaves it attached.
                        MediaRoom.localVideoTrack!!.addSink(service.remoteUserSurface as VideoSink?)
                        service.rlSelfView!!.visibility = View.VISIBLE
                        service.selfUserSurface!!.visibility = View.GONE
                        service.rlSelfImageLoader!!.visibility = View.GONE
                        service.remoteUserSurface!!.visibility = View.VISIBLE
                        service.rlRemoteImageLoader!!.visibility = View.VISIBLE
                        val myString = WORKSPACEUSERID
                        // Keyed by WORKSPACEUSERID, so a repeat call replaces the previous
                        // renderer for that id.
                        service.videoRender.put(myString, service.remoteUserSurface!!)

                    }
                    2 ->{

                        MediaRoom.localVideoTrack!!.addSink(service.selfUserSurface as VideoSink?)
                        service.rlSelfView!!.visibility = View.VISIBLE
                        service.selfUserSurface!!.visibility = View.VISIBLE
                        service.rlSelfImageLoader!!.visibility = View.GONE
                        val myString = WORKSPACEUSERID
                        service.videoRender.put(myString, service.selfUserSurface!!)

                    }

                }




            }catch (e:Exception)
            {
                Helper.printExceptions(e)


            }

        }

    }




    private fun loadImages(userid: String) {
        if (isFullscreen) {
            // Posted to the main looper so the work runs on the UI thread; nothing happens outside
            // fullscreen.
            android.os.Handler(Looper.getMainLooper()).post { loadImagesOnMain(userid, this) }
        }

    }



    companion object {

        private var WORKSPACEUSERID: String =""

    }

}
