package com.torviro.troopmessenger.ui.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import java.io.File
import kotlin.math.abs

// Attachment viewer activity: it sets up the toolbar and pager,
// tracks page changes, loads the gallery and runs on-image text recognition.
// Members used here but declared elsewhere in the class:
//   val name: String
//   val WORKSPACEID: String
//   val galleryModels: ArrayList<GalleryModel>
//   val is_video_playing: Boolean
//   var share_position: Int
//   var firstTimePosition: Int
//   var adapter: ImagePagerAdapter?
//   private fun handleTextRecognized(text: Text)
//   private fun handleTextRecognitionError(exception: Exception)
//   fun shareMessage()
//   fun moreOptions(view: View)
//   inner class ImagePagerAdapter
class AttachmentViewActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener{
    private var ENTITY_TYPE = 0
    private var WORKSPACEUSERID = ""
    private var ENTITYID = ""
    private var rowid = ""
    private var viewModel: RecentChatViewModel? = null
    private var mDecorView: View? = null
    private var burnoutActive : Boolean = false

    private fun setView(){
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        // The toolbar must be set as the action bar first, otherwise supportActionBar is null
        // here.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.black_p50)))
        val v: View = layoutInflater.inflate(R.layout.toolbar_view, null)
        (findViewById(R.id.toolbar) as Toolbar).addView(v)

        (findViewById(R.id.actionBack) as ImageButton).setImageResource(R.drawable.ic_back)
        (findViewById(R.id.actionShare) as ImageButton).setImageResource(R.drawable.ic_share)

        // In burnout mode the share action is hidden so the media cannot be forwarded.
        if(burnoutActive){
            (findViewById(R.id.actionShare) as ImageButton).visibility = View.GONE
        }else{
            (findViewById(R.id.actionShare) as ImageButton).visibility = View.VISIBLE
        }

        loadImage()
        (findViewById(R.id.actionShare) as ImageButton).setOnClickListener {
            shareMessage()
        }
        (findViewById(R.id.actionMore) as ImageButton).setOnClickListener {
            moreOptions((findViewById(R.id.actionMore) as ImageButton))
        }
        (findViewById(R.id.image_flippers) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageSelected(position: Int) {
                if(position != -1){
                    if (galleryModels.size > 0){
                    // A page change while a video plays triggers notifyDataSetChanged so the pager
                    // can rebuild its pages.
                    if(is_video_playing && adapter != null){
                        adapter!!.notifyDataSetChanged()
                    }
                    }
                    share_position = position
                    firstTimePosition = position
                }
                try {
                    if (galleryModels.size > 0) {
                        val get_created_at = galleryModels.get(position).created_at!!
                        val senderID = galleryModels.get(position).sender_id.toString()
                        // Database read off the main thread; labels are updated through
                        // runOnUiThread because views may only be touched on the UI thread.
                        val thread = Thread {
                            val user: com.torviro.troopmessenger.dataBase.User? =
                                MessengerApplication.dataBase.getUserDAO()
                                    .getTheUser(WORKSPACEID, senderID)
                            // With no matching user, both labels keep the values of the previously
                            // shown page.
                            if (user != null) {
                                runOnUiThread {
                                    findViewById<PoppinsMediumTextView>(R.id.action_lable_date)
                                        .setText(
                                            TimeHelper.getInstance()
                                                .getMessagesDateAdapter(get_created_at)
                                                .toLowerCase()
                                        )
                                    findViewById<PoppinsMediumTextView>(R.id.action_lable_date)
                                        .setTypeface(
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable_date).typeface,
                                            Typeface.ITALIC
                                        )
                                    // A blank name or the literal string "null" leaves the sender
                                    // label unchanged.
                                    if (user.name != null && user.name!!.trim().isNotEmpty() && user.name != "null") {
                                        if (user.name == name!!) {
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(
                                                getString(
                                                    R.string.You
                                                )
                                            )
                                        } else {
                                            findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(
                                                user.name
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        thread.start()
                    }
                }catch (e : Exception){
                    Helper.printExceptions(e)
                }
            }

        })
        (findViewById(R.id.image_flippers) as ViewPager).setPageTransformer(false) { page, _ ->
            val vp = (findViewById(R.id.image_flippers) as ViewPager)
            // Padding is excluded so that transformPos counts whole pages of content, not pager
            // width.
            val pageWidth = vp.measuredWidth - vp.paddingLeft - vp.paddingRight
            val pageHeight = vp.height
            val paddingLeft = vp.paddingLeft
            // Position of the page relative to the visible area, in page widths
            val transformPos = (page.left - (vp.scrollX + paddingLeft)).toFloat() / pageWidth
            val offset = -pageHeight / 100
            // Integer division: a 1920 px tall pager gives -19, so the centred page is raised 19
            // px and the lift shrinks linearly to 0 at one page width away on either side.
            if (transformPos < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.

                page.translationY = 0f
            } else if (transformPos <= 1) { // [-1,1]
                page.translationY = offset * (1 - abs(transformPos))
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.

                page.translationY = 0f
            }
        }

        mDecorView = window.decorView


        supportActionBar!!.show()
    }

    private fun loadImage(){
        // The observer fires on every emission, so the list and pager are rebuilt each time the
        // query result changes.
        viewModel!!.getUserRepository().getTheSelfmedia(WORKSPACEID,WORKSPACEUSERID,ENTITY_TYPE,ENTITYID,burnoutActive,1).observe(this){ it ->
            if(it.isNotEmpty()){
                val dataItem : ArrayList<GalleryModel> = it as ArrayList<GalleryModel>
                if(dataItem.size > 0){
                    // Cleared before refilling so repeated emissions do not duplicate entries;
                    // only items whose icon path is 1 or 2 are kept.
                    galleryModels.clear()
                    for(i in dataItem.indices){
                        when(FileFormatHelper.getInstance().getFileIconPath(dataItem[i].attachment)){

                            1->{
                                galleryModels.add(dataItem[i])
                            }
                            2->{
                                galleryModels.add(dataItem[i])
                            }

                        }
                    }
                }
                if(galleryModels.size > 0){
                    // The adapter is created once and holds this same list, so later emissions
                    // only need a change notification.
                    if(adapter == null){
                        adapter = ImagePagerAdapter(galleryModels)
                        (findViewById(R.id.image_flippers) as ViewPager).adapter = adapter
                    }else{
                        adapter!!.notifyDataSetChanged()
                    }

                    for(i in galleryModels.indices){
                        // Opens on the row matching rowid; the break stops at the first match, and
                        // with no match the pager stays on its current page.
                        if((galleryModels[i].ID).toString().trim() == rowid){
                            (findViewById(R.id.image_flippers) as ViewPager).setCurrentItem(i)
                            share_position = i
                            firstTimePosition = i
                            val get_created_at = galleryModels.get(i).created_at!!
                            val senderID = galleryModels.get(i).sender_id.toString()
                            // The user lookup hits the database, so it runs off the main thread
                            // and only posts the label updates back to the UI thread.
                            val thread = Thread{
                                val user: com.torviro.troopmessenger.dataBase.User? = MessengerApplication.dataBase.getUserDAO().getTheUser(WORKSPACEID,senderID)
                                if(user != null){
                                    val sender_name = user.name!!
                                    runOnUiThread {
                                        findViewById<PoppinsMediumTextView>(R.id.action_lable_date).setText(TimeHelper.getInstance().getMessagesDateAdapter(get_created_at).toLowerCase())
                                        findViewById<PoppinsMediumTextView>(R.id.action_lable_date).setTypeface(findViewById<PoppinsMediumTextView>(R.id.action_lable_date).getTypeface(), Typeface.ITALIC)
                                        if((null != sender_name && sender_name.trim().isNotEmpty() && "null" != sender_name)) {
                                            if (sender_name == name) {
                                                findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(getString(R.string.You))
                                            } else {
                                                findViewById<PoppinsMediumTextView>(R.id.action_lable).setText(sender_name)
                                            }
                                        }
                                    }
                                }
                            }
                            thread.start()
                            break
                        }
                    }

                }
            }
        }
    }

    fun openGoogleLensWithImage(imagePath: String,myBitmap: Bitmap) {
        val intent = Intent()
        try {

            intent.action = Intent.ACTION_VIEW;
            var uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This authority must match the provider declared in the manifest, or
                // getUriForFile throws and the catch falls back to text recognition.
                FileProvider.getUriForFile(this, "com.torviro.troopmessenger.fileprovider", File(imagePath));
            } else{
                Uri.fromFile(File(imagePath))
            }
            intent.setDataAndType(uri, "image/*");
            // Restricting the intent to this one package makes resolveActivity return null when it
            // is not installed, which triggers the on-device fallback.
            intent.setPackage("com.google.ar.lens");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }else{
                Toast.makeText(this,"Google Lens not installed",Toast.LENGTH_SHORT).show()
                runTextRecognition(myBitmap)
            }
        }catch (e : Exception){
            runTextRecognition(myBitmap)
        }
    }

    private fun runTextRecognition(myBitmap: Bitmap) {
        // Rotation 0: the bitmap is processed in its stored orientation.
        val image = InputImage.fromBitmap(myBitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        // The progress dialog opens before the asynchronous call; only the success or failure
        // listener runs afterwards.
        Helper.openProgressWithoutText(this)
        recognizer.process(image)
            .addOnSuccessListener { texts ->
                handleTextRecognized(texts)
            }
            .addOnFailureListener { e ->
                handleTextRecognitionError(e)
            }
    }















}
