/*
 * Shows one profile picture full screen under a title and closes when the user drags it away.
 * onCreate calls getBundleData, which reads the user, name, path and workspace extras; each is
 * required, because it is read with !!. It then resolves the path through Helper.getProfilePath
 * and calls views to set the title and load the image. PullDismissLayout reports a finished drag
 * to onDismissed, which finishes the activity. isZoomed and inNormal detach and reattach this
 * activity as that layout's listener and touch callbacks.
 */
package com.torviro.troopmessenger.ui.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PullDismissLayout
import com.torviro.troopmessenger.CustomView.ZoomImageView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchCallbacks

class ProfileviewActivity : AppCompatActivity(), PullDismissLayout.Listener,TouchCallbacks{
    var WORKSPACE_ID = ""
    var WORKSPACE_USERID = ""
    var newAttachementsList = ArrayList<String>()
    var sizeOfAttachments = 0
    private var isVideoVisisble = false
    var userid = ""
    var otherUserName = ""
    var is_group = 0
    var profileFilePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_view_layout)
        getBundleData()

        // Registers this activity both as the dismiss listener and as the touch callbacks;
        // inNormal repeats the same pair after a zoom.
        findViewById<PullDismissLayout>(R.id.dragViewID).setListener(this)
        findViewById<PullDismissLayout>(R.id.dragViewID).setmTouchCallbacks(this)
    }

    private fun views() {
        findViewById<AppCompatImageView>(R.id.backImageID).setOnClickListener {
            onBackPressed()
        }

        // The title reads You when the profile shown belongs to the current workspace user, and
        // shows the passed name otherwise.
        if (userid.equals(""+WORKSPACE_USERID)){
            findViewById<AppCompatTextView>(R.id.titleTVID).text = getString(R.string.You)
        }else{
            findViewById<AppCompatTextView>(R.id.titleTVID).text = otherUserName
        }

        // Glide shows the default avatar while the image loads and again if loading fails.
        Glide.with(this)
            .load(profileFilePath)
            .placeholder(ContextCompat.getDrawable(this,R.drawable.ic_default_user_pic))
            .error(ContextCompat.getDrawable(this,R.drawable.ic_default_user_pic))
            .into(findViewById<ZoomImageView>(R.id.ivprofileAttachmentView))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getBundleData(){
        userid = intent.getStringExtra("user_id")!!
        otherUserName = intent.getStringExtra("name")!!
        profileFilePath = intent.getStringExtra("path")!!
        WORKSPACE_ID = intent.getStringExtra("workspace_id")!!
        WORKSPACE_USERID = intent.getStringExtra("workspace_userid")!!

        // The raw path is replaced by the helper's result, and a null result throws because of !!.
        profileFilePath = Helper.getProfilePath(this, profileFilePath)!!
        views()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun touchDown(xValue: Float, yValue: Float) {

    }

    override fun touchUp() {

    }

    override fun touchPull() {

    }


    // Disables pull-to-dismiss while the image is zoomed
    fun isZoomed() {
            findViewById<PullDismissLayout>(R.id.dragViewID).stopListener()
            findViewById<PullDismissLayout>(R.id.dragViewID).stopTouchCallbacks()
    }

    // Re-enables pull-to-dismiss once the image is back to normal size
     fun inNormal() {
            findViewById<PullDismissLayout>(R.id.dragViewID).setListener(this)
            findViewById<PullDismissLayout>(R.id.dragViewID).setmTouchCallbacks(this)
    }

    /**
     * A completed drag gesture closes the viewer.
     */
    override fun onDismissed() {
        finish()
    }

    private fun loadFragment(fragment: Fragment?) {
    }

    override fun onShouldInterceptTouchEvent(): Boolean {
        return false
    }

    fun getTime(imageTime: String) {

    }

}
