/*
 * Lists the link entries of a chat with one entity in a single vertical list. The ids come from
 * the constructor, or from the arguments after a restore. onViewCreated builds the linear layout
 * and a links-mode adapter, then getData subscribes to the repository's links for that workspace,
 * user and entity. Each non-empty emission replaces galleryList and hands it to the adapter. A
 * message from the adapter reaches the handler, which works out the chat partner and the burnout
 * flag and opens the image viewer.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.databinding.FragmentDocsBinding
import com.torviro.troopmessenger.ui.Setting.Adapter.ImageVideoDocAdapter
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import java.util.ArrayList

import org.json.JSONObject

class LinkViewFragment(workspace_id:String = "", workspace_userid:String = "",entity:Int = 0,entityid: String = "") : Fragment()
{

     lateinit var binding: FragmentDocsBinding
     var viewModel: RecentChatViewModel? = null
     lateinit var adapter: ImageVideoDocAdapter
     lateinit var linearLayoutManager: LinearLayoutManager
     var WORKSPACEID = workspace_id
     var WORKSPACEUSERID = workspace_userid
     var ENTITY = entity
     var ENTITYID = entityid

     /**
      * This field is reassigned to each emitted list rather than refilled, then passed to
      * adapter.setData.
      */
     var galleryList = ArrayList<GalleryModel>()

     /**
      * Follows the same path as the media grid's handler: the JSON entity plus one gives
      * entityType, and only type 1 swaps to sender_id when the current user is the receiver and
      * checks burnout.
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
                         val entityType = entity + 1

                         if(entityType == 1 && receiverId == WORKSPACEUSERID) {
                              // the current user is the receiver, so the sender is the entity
                              receiverId = json!!.optString("sender_id")

                         }

                         var burnout = false
                         if(entityType == 1) {
                              burnout = Helper.getTheBurnoutUserAvailableNew(
                                   receiverId,
                                   entityType,
                                   WORKSPACEID
                              )
                         }
                         Navigation.openImageViewerPage(requireActivity(), json, WORKSPACEID, WORKSPACEUSERID, receiverId,  entityType, false, burnout)
                    }
               }
          }
     }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment the system restores (rotation, process death) is made without ids: it takes
        // them from the arguments its host gave it; on a group's profile it shows a group (2).
        if (WORKSPACEID.isEmpty()) {
            // A missing key reads as an empty string; ENTITY stays 0 unless the host activity is a
            // group profile.
            WORKSPACEID = requireArguments().getString("workspace_id", "")
            WORKSPACEUSERID = requireArguments().getString("workspace_userid", "")
            ENTITYID = requireArguments().getString("user_id", "")
            if (activity is GroupProfileActvity) ENTITY = 2
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_docs, container, false)
        // Keyed to this fragment's own ViewModelStore, so this instance is not shared with the
        // activity or with sibling fragments.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single column, which is vertical by default.
        linearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.documentsList).layoutManager = linearLayoutManager
        // GALLERY_TYPE_LINKS selects the adapter's link mode; the handler is passed so that the
        // adapter's messages come back to handleMessage.
        adapter = ImageVideoDocAdapter(requireActivity(),ImageVideoDocAdapter.GALLERY_TYPE_LINKS,galleryList, WORKSPACEID,handler)
        requireView().findViewById<RecyclerView>(R.id.documentsList).adapter = adapter

        // Runs after the adapter is assigned, because the observer calls setData on it.
        getData()

    }

    private fun getData() {
        // Uses ENTITYID, ENTITY and WORKSPACEID, so onCreateView must already have filled them
        // from the arguments after a restore.
        var burnout = Helper.getTheBurnoutUserAvailable(ENTITYID,ENTITY,WORKSPACEID)
        activity?.let {
            // The burnout value read above is fixed for all emissions of this observer. A missing
            // noDataDoc view makes every emission be ignored. It follows the view's lifecycle.
            viewModel!!.getUserRepository().getTheSelfmediaLinks(WORKSPACEID, WORKSPACEUSERID, ENTITY, ENTITYID, burnout).observe(viewLifecycleOwner, androidx.lifecycle.Observer { users ->
                if(requireView().findViewById<ImageView>(R.id.noDataDoc) == null) return@Observer
                // Unlike the media grid, no file-type filter applies here, so every emitted entry
                // is listed.
                if(users.isNotEmpty()){
                    requireView().findViewById<ImageView>(R.id.noDataDoc).visibility = View.GONE
                    // The cast requires the emitted list to be an ArrayList of GalleryModel; any
                    // other list type throws ClassCastException.
                    galleryList = users as ArrayList<GalleryModel>;

                    if(adapter == null){
                        adapter = ImageVideoDocAdapter(requireActivity(),ImageVideoDocAdapter.GALLERY_TYPE_LINKS,galleryList, WORKSPACEID,handler)
                        requireView().findViewById<RecyclerView>(R.id.documentsList).adapter = adapter
                    }else{
                        adapter.setData(galleryList)
                        adapter.notifyDataSetChanged()
                    }
                }else{
                    requireView().findViewById<ImageView>(R.id.noDataDoc).visibility = View.VISIBLE

                }

            })
        }

    }


}
