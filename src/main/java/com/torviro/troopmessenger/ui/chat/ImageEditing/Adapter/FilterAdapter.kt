/*
 * Shows one RecyclerView row per photo filter, each row a thumbnail decoded from an asset file,
 * with a border on the row whose position equals selectedPosition. The init block fills a fixed
 * list that pairs an asset path with a PhotoFilter, and that list's index is the adapter position
 * used both for binding and for clicks. A tap passes the row's PhotoFilter and position to the
 * FilterListener. Nothing here calls a notify method, so a changed selectedPosition shows only
 * after the owner rebinds the rows.
 */
package com.torviro.troopmessenger.ui.chat.ImageEditing.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.FilterListener

import ja.burhanrashid52.photoeditor.PhotoFilter

import java.io.IOException

class FilterAdapter(
    lisetner: FilterListener,
    imagePath: Bitmap,
    var context: Context
) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    /**
     * Holds 24 entries in display order, and list index equals adapter position, so reordering the
     * init block changes which filter each position means. Entry 0 is PhotoFilter.NONE, which the
     * default selectedPosition of 0 highlights.
     */
    private val mPairList = ArrayList<Pair<String, PhotoFilter>>()
    private val mFilterListener: FilterListener
    /**
     * A value of -1 leaves every row unbordered. Assigning a value only stores it; rows keep their
     * old border until they are rebound.
     */
    var selectedPosition = 0

    var filePth = imagePath

    fun setSelectedPosition1(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_filter_view, parent, false)

        return ViewHolder(view)
    }

    /**
     * Decodes the thumbnail from assets again on every bind, including when a recycled row scrolls
     * back into view. For example, with selectedPosition 3 only the CONTRAST row gets the
     * rectangle background. Every other row has its background cleared, so a recycled view does
     * not keep a stale border.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mPairList[position]
        val context = holder.itemView.context
        val bitmap = getBitmapFromAsset(context, item.first)!!
        holder.mImageFilterView.setImageBitmap(bitmap)
        if(selectedPosition != -1 && selectedPosition == position) {
            holder.clBorderView.background = ContextCompat.getDrawable(this.context, R.drawable.rectangle)
        }
        else{
            holder.clBorderView.background = null
        }
    }

    /**
     * Opens the named file under the APK's assets and decodes it. `use` closes the stream whether
     * decoding succeeds or throws. On an IOException the error is logged and null is returned, and
     * null is also returned if BitmapFactory cannot decode the stream.
     */
    private fun getBitmapFromAsset(context: Context, strName: String): Bitmap? {
        val assetManager = context.assets
        var bitmap: Bitmap? = null
        try {
            bitmap = assetManager.open(strName).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            Helper.printExceptions(e)
        }
        return bitmap
    }

    override fun getItemCount(): Int {
        return mPairList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImageFilterView: ImageView = itemView.findViewById(R.id.imgFilterView)
        var clBorderView: ConstraintLayout = itemView.findViewById(R.id.clBorderView)
        var mTxtFilterName: TextView = itemView.findViewById(R.id.txtFilterName)

        init {
            // The listener receives the filter from mPairList at layoutPosition, together with
            // adapterPosition, so a tap on the fourth row sends CONTRAST and 3.
            itemView.setOnClickListener {
                mFilterListener.onFilterSelected(
                    mPairList[layoutPosition].second,
                    adapterPosition
                )
            }
        }

    }

    /**
     * Init blocks run after the property initializers above, so mPairList already exists here. The
     * listener is stored before any ViewHolder can be created and read mFilterListener in its
     * click handler.
     */
    init {
        mFilterListener = lisetner
        mPairList.add(Pair("filters/original.jpg", PhotoFilter.NONE))
        mPairList.add(Pair("filters/auto_fix.png", PhotoFilter.AUTO_FIX))
        mPairList.add(Pair("filters/brightness.png", PhotoFilter.BRIGHTNESS))
        mPairList.add(Pair("filters/contrast.png", PhotoFilter.CONTRAST))
        mPairList.add(Pair("filters/documentary.png", PhotoFilter.DOCUMENTARY))
        mPairList.add(Pair("filters/dual_tone.png", PhotoFilter.DUE_TONE))
        mPairList.add(Pair("filters/fill_light.png", PhotoFilter.FILL_LIGHT))
        mPairList.add(Pair("filters/fish_eye.png", PhotoFilter.FISH_EYE))
        mPairList.add(Pair("filters/grain.png", PhotoFilter.GRAIN))
        mPairList.add(Pair("filters/gray_scale.png", PhotoFilter.GRAY_SCALE))
        mPairList.add(Pair("filters/lomish.png", PhotoFilter.LOMISH))
        mPairList.add(Pair("filters/negative.png", PhotoFilter.NEGATIVE))
        mPairList.add(Pair("filters/posterize.png", PhotoFilter.POSTERIZE))
        mPairList.add(Pair("filters/saturate.png", PhotoFilter.SATURATE))
        mPairList.add(Pair("filters/sepia.png", PhotoFilter.SEPIA))
        mPairList.add(Pair("filters/sharpen.png", PhotoFilter.SHARPEN))
        mPairList.add(Pair("filters/temprature.png", PhotoFilter.TEMPERATURE))
        mPairList.add(Pair("filters/tint.png", PhotoFilter.TINT))
        mPairList.add(Pair("filters/vignette.png", PhotoFilter.VIGNETTE))
        mPairList.add(Pair("filters/cross_process.png", PhotoFilter.CROSS_PROCESS))
        mPairList.add(Pair("filters/b_n_w.png", PhotoFilter.BLACK_WHITE))
        mPairList.add(Pair("filters/flip_horizental.png", PhotoFilter.FLIP_HORIZONTAL))
        mPairList.add(Pair("filters/flip_vertical.png", PhotoFilter.FLIP_VERTICAL))
        mPairList.add(Pair("filters/rotate.png", PhotoFilter.ROTATE))
    }
}
