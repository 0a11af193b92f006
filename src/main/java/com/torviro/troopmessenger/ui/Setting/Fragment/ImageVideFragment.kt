/*
 * Shows the attachments of a chat with one entity in a five-column staggered grid, keeping only
 * those whose file type code is 1 or 2. The ids come from the constructor, or from the arguments
 * when they are empty. onViewCreated builds the grid and adapter, then getData asks the view
 * model's repository for the media and feeds each emission into galleryList and the adapter. A
 * message from the adapter reaches the handler, which works out the chat partner and the burnout
 * flag and opens the image viewer.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DimenRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.databinding.FragmentMediaBinding
import com.torviro.troopmessenger.ui.Setting.Adapter.ImageVideoDocAdapter
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.util.ArrayList

import org.json.JSONObject

/**
 * Every constructor value has a default (empty strings and 0), so the fragment can be built with
 * no arguments; an empty WORKSPACEID then tells onCreateView to read the arguments instead.
 */
class ImageVideFragment(workspace_id : String = "", workspace_userid : String = "",entity : Int = 0, entityId : String = "") : Fragment() {

    lateinit var binding: FragmentMediaBinding
    var viewModel: RecentChatViewModel? = null
    lateinit var adapter: ImageVideoDocAdapter
    lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    var WORKSPACEID = workspace_id
    var WORKSPACEUSERID = workspace_userid
    var ENTITYID = entityId
    var ENTITY = entity
    /**
     * This one list object is cleared and refilled on each emission, then passed to
     * adapter.setData again.
     */
    var galleryList = ArrayList<GalleryModel>()

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; only
     * what == 1 with a JSONObject payload is acted on, and any other what is ignored.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
                1 -> {
                    val obj = message.obj
                    java.util.Objects.requireNonNull(obj, "null cannot be cast to non-null type org.json.JSONObject")
                    val json = obj as JSONObject
                    var receiverId = json!!.optString("receiver_id")
                    val entity = json!!.optInt("entity")
                    // The JSON entity is one below the type used here: entity 0 gives entityType
                    // 1, the only type that gets the receiver swap and the burnout check.
                    val entityType = entity + 1

                    // Example: with WORKSPACEUSERID "u1", receiver_id "u1" and sender_id "u2", the
                    // viewer opens for "u2".
                    if(entityType == 1 && receiverId == WORKSPACEUSERID) {
                        // the current user is the receiver, so the sender is the entity
                        receiverId = json!!.optString("sender_id")

                    }

                    // Stays false for every entityType other than 1, so no burnout lookup is made
                    // for them.
                    var burnout = false
                    if(entityType == 1) {
                        burnout = Helper.getTheBurnoutUserAvailableNew(
                            receiverId,
                            entityType,
                            WORKSPACEID
                        )
                    }
                    Navigation.openImageViewerPage(requireActivity(), json, WORKSPACEID, WORKSPACEUSERID , receiverId,  entityType, false, burnout)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids: it takes
        // them from the arguments its host gave it; on a group's profile it shows a group (2).
        if (WORKSPACEID.isEmpty()) {
            // A missing key reads as an empty string, and ENTITYID comes from the "user_id" key;
            // outside a group profile, ENTITY stays 0.
            WORKSPACEID = requireArguments().getString("workspace_id", "")
            WORKSPACEUSERID = requireArguments().getString("workspace_userid", "")
            ENTITYID = requireArguments().getString("user_id", "")
            if (activity is GroupProfileActvity) ENTITY = 2
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media, container, false)
        // Keyed to this fragment's own ViewModelStore, not the activity's, so sibling fragments do
        // not share this instance.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Five spans laid out top to bottom; in a staggered grid, items in the same row may have
        // different heights.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.mediaList).layoutManager =
            staggeredGridLayoutManager
        // The adapter gets the shared galleryList and the handler, which is the path by which its
        // messages reach handleMessage.
        adapter = ImageVideoDocAdapter(requireActivity(),ImageVideoDocAdapter.GALLERY_TYPE_MEDIA,galleryList, WORKSPACEID,handler)
        requireView().findViewById<RecyclerView>(R.id.mediaList).adapter = adapter
        // Pads every side of every item by the _5sdp dimension, so neighbouring items end up twice
        // that distance apart.
        val itemDecoration: ItemOffsetDecoration =
            ItemOffsetDecoration(requireActivity(), R.dimen._5sdp)
        requireView().findViewById<RecyclerView>(R.id.mediaList).addItemDecoration(itemDecoration)
        // Must come after the adapter is assigned, because emissions call adapter.setData on the
        // lateinit property.
        getData()

    }

    private fun getData() {

        // Read once per getData call; every later emission of the observer reuses this value.
        var burnout = Helper.getTheBurnoutUserAvailable(ENTITYID,ENTITY,WORKSPACEID)

        // Nothing loads while detached. The observer follows the view's lifecycle, so no data
        // arrives once the view is gone.
        activity?.let {
            viewModel!!.getUserRepository()
                .getTheSelfmedia(
                    WORKSPACEID,
                    WORKSPACEUSERID,
                    ENTITY,
                    ENTITYID,
                    burnout,
                    0
                )
                .observe(viewLifecycleOwner, androidx.lifecycle.Observer { users ->
                    if (users.isNotEmpty()) {
                        // findViewById returns null when the layout has no noData view, so each
                        // use of it is guarded.
                        if (requireView().findViewById<ImageView>(R.id.noData) != null)
                            requireView().findViewById<ImageView>(R.id.noData).visibility =
                                View.GONE
                        galleryList.clear()
                        // The cast requires the emitted list to be an ArrayList of GalleryModel;
                        // any other list type throws ClassCastException here.
                        var gallery = users as ArrayList<GalleryModel>
                        if(gallery.size > 0){
                            for(i in 0 until gallery.size){
                                // Only attachments whose icon path type is 1 or 2 are kept, so a
                                // non-empty emission can still leave galleryList empty.
                                var type = FileFormatHelper.getInstance().getFileIconPath(gallery.get(i).attachment)
                                if(type == 1)
                                    galleryList.add(gallery.get(i))
                                else if(type == 2)
                                    galleryList.add(gallery.get(i))
                            }
                        }

                        if (adapter == null) {
                            adapter = ImageVideoDocAdapter(requireActivity(),ImageVideoDocAdapter.GALLERY_TYPE_MEDIA,galleryList, WORKSPACEID,handler)
                            requireView().findViewById<RecyclerView>(R.id.mediaList).adapter = adapter
                        } else {
                            adapter.setData(galleryList)
                            adapter.notifyDataSetChanged()
                        }
                        // Checked again after filtering: if no attachment passed the filter, the
                        // empty marker shows even though the emission had items.
                        if (requireView().findViewById<ImageView>(R.id.noData) != null) {
                            requireView().findViewById<ImageView>(R.id.noData).visibility =
                                if (galleryList.size == 0) View.VISIBLE else View.GONE
                        }
                    } else {
                        // An empty emission clears whatever an earlier emission put on screen.
                        galleryList.clear()
                        if (adapter != null) {
                            adapter.setData(galleryList)
                            adapter.notifyDataSetChanged()
                        }
                        if (requireView().findViewById<ImageView>(R.id.noData) != null)
                            requireView().findViewById<ImageView>(R.id.noData).visibility =
                                View.VISIBLE

                    }

                })
        }


    }

    /**
     * Gives each grid item the same fixed margin on all four sides.
     */
    class ItemOffsetDecoration : RecyclerView.ItemDecoration {
        private var mItemOffset = 0

        constructor(itemOffset: Int) {
            mItemOffset = itemOffset
        }

        /**
         * Converts the dimension resource into whole pixels for the current screen density, then
         * delegates to the pixel constructor.
         */
        constructor(
            context: Context,
            @DimenRes itemOffsetId: Int
        ) : this(context.resources.getDimensionPixelSize(itemOffsetId)) {
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The indexed set calls Rect.set(left, top, right, bottom); an offset of 10px puts
            // 10px on each side and 20px between neighbours.
            outRect[mItemOffset, mItemOffset, mItemOffset] = mItemOffset
        }
    }
}
