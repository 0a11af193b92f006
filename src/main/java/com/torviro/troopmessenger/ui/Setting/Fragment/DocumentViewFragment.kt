/*
 * Lists the downloaded, filtered media of one workspace and entity. onCreateView fills the ids and
 * gets the view model, then onViewCreated builds the list and adapter and calls getData. getData
 * observes the repository's media LiveData and refilters it into galleryList on every emission.
 * The adapter is handed the handler, and a message with what 1 carrying a JSONObject makes the
 * handler open the image viewer.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.databinding.FragmentDocsBinding
import com.torviro.troopmessenger.ui.Setting.Adapter.ImageVideoDocAdapter
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.group.GroupProfileActvity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import kotlinx.android.synthetic.main.fragment_docs.*

import org.json.JSONObject

class DocumentViewFragment(
    workspace_id: String = "",
    workspace_userid: String = "",
    entity: Int = 0,
    entityid: String = ""
) : Fragment() {
    lateinit var binding: FragmentDocsBinding
    var WORKSPACEID: String = workspace_id
    var WORKSPACEUSERID: String = workspace_userid
    var ENTITY: Int = entity
    var ENTITYID: String = entityid
    var viewModel: RecentChatViewModel? = null
    /**
     * This one list object goes to the adapter at creation and through setData, and it is cleared
     * and refilled in place on each emission.
     */
    var galleryList: ArrayList<GalleryModel> = ArrayList<GalleryModel>()
    lateinit var adapter: ImageVideoDocAdapter
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids: it takes
        // them from the arguments its host gave it; on a group's profile it shows a group (2).
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = requireArguments().getString("workspace_id", "")
            WORKSPACEUSERID = requireArguments().getString("workspace_userid", "")
            ENTITYID = requireArguments().getString("user_id", "")
            if (activity is GroupProfileActvity) ENTITY = 2
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_docs, container, false)
        // Scoped to this fragment, so the view model lasts as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager = LinearLayoutManager(requireActivity())
        documentsList.layoutManager = linearLayoutManager
        // The adapter is built before getData starts, so emissions normally take the setData
        // branch below.
        adapter =
            ImageVideoDocAdapter(requireActivity(), ImageVideoDocAdapter.GALLERY_TYPE_DOCS, galleryList, WORKSPACEID, handler)
        documentsList.adapter = adapter
        getData()
    }

    private fun getData() {
        // Worked out once per getData call, not again on each emission.
        val isTheBurnoutUserAvailable: Boolean =
            Helper.getTheBurnoutUserAvailable(ENTITYID, ENTITY, WORKSPACEID)
        // Nothing is observed when the fragment is detached. The activity is the lifecycle owner,
        // so the observer lasts as long as the activity does.
        activity?.let {
            viewModel!!.userRepository.getTheSelfmedia(
                WORKSPACEID,
                WORKSPACEUSERID,
                ENTITY,
                ENTITYID,
                isTheBurnoutUserAvailable,
                0
            )
                .observe(it, {
                    // noDataDoc is a synthetic lookup on the fragment's view and is null once that
                    // view is gone, so such an emission is dropped.
                    noDataDoc ?: return@observe
                    if (it.size > 0) {
                        galleryList.clear()
                        val galleryListObserved: ArrayList<GalleryModel> =
                            it as ArrayList<GalleryModel>
                        if (galleryListObserved.size > 0) {
                            for (i in galleryListObserved.indices) {
                                val type: Int = FileFormatHelper.getInstance()
                                    .getFileIconPath(galleryListObserved.get(i).attachment)
                                // only downloaded files whose icon type is neither 2 nor 1 are listed
                                if (type != 2 && type != 1) {
                                    // For example, an emission of three items, one of icon type 1
                                    // and two others of which one is downloaded, leaves one item
                                    // and hides noDataDoc.
                                    if (galleryListObserved.get(i).is_downloaded() == 1) {
                                        galleryList.add(galleryListObserved[i])
                                    }
                                }
                            }
                        }

                        if (galleryList.size > 0) {
                            noDataDoc.visibility = View.GONE
                        }else{
                            noDataDoc.visibility = View.VISIBLE
                        }
                        // This path runs only if an emission comes before the adapter is set; it
                        // passes 0 as the gallery type.
                        if (!::adapter.isInitialized) {
                            adapter = ImageVideoDocAdapter(
                                requireActivity(),
                                0,
                                galleryList,
                                WORKSPACEID,handler
                            )
                            documentsList.adapter = adapter
                        } else {
                            adapter.setData(galleryList)
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // An empty emission clears the rows already shown and shows the empty
                        // text.
                        galleryList.clear()
                        if (::adapter.isInitialized) {
                            adapter.setData(galleryList)
                            adapter.notifyDataSetChanged()
                        }
                        noDataDoc.visibility = View.VISIBLE
                    }
                })
        }
    }

    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what 1 is handled, and its obj must be a JSONObject or the cast throws.
            if (msg.what == 1) {
                val jsonObject = msg.obj as JSONObject
                val receiverId = jsonObject.optString("receiver_id")
                // The stored entity is shifted up by one, so a JSON entity of 0 becomes 1, the
                // only value given the sender swap and burnout check below.
                val entity = jsonObject.optInt("entity") + 1

                var userId = receiverId
                // When the workspace user is the receiver, the sender id is used instead, so
                // userId names the other party.
                if (entity == 1 && receiverId == WORKSPACEUSERID) {
                    userId = jsonObject.optString("sender_id")
                }

                var theBurnoutUserAvailable = false
                // For any entity other than 1 the flag stays false.
                if(entity == 1)
                    theBurnoutUserAvailable = Helper.getTheBurnoutUserAvailableNew(userId,entity,WORKSPACEID)

                // The last false and the burnout flag are passed to the viewer along with the
                // resolved userId and entity.
                Navigation.openImageViewerPage(requireActivity(),jsonObject,WORKSPACEID,WORKSPACEUSERID,userId,entity,false,theBurnoutUserAvailable)
            }
        }
    }
}
