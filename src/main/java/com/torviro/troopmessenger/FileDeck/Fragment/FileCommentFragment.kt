/*
 * Shows the comments and tags of one file and lets the user add comments and add or remove tags,
 * in one of two modes chosen by isMyDeck: a file identified by FileModel.file_id, or a shared item
 * identified by GalleryModel.message_id. Stored data arrives from the repository of
 * RecentChatViewModel as observed streams, which fill the RecyclerView adapter and the FlowLayout
 * of tag chips, while tagsdata mirrors the shown chips and drives the duplicate check and removal.
 * Changes go out over MessengerApplication.mSocket with event names that differ per mode. Each
 * success acknowledgement updates the local tables, the screen and, through HandlerHolder, other
 * handlers. The ids and the mode must be settled before onViewCreated, since both loaders read
 * them at once and assert that the current mode's model is set.
 */
package com.torviro.troopmessenger.FileDeck.Fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.FlowLayout
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.FileCommentAdapter
import com.torviro.troopmessenger.FileDeck.FileInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.FileDeckMeta
import com.torviro.troopmessenger.dataBase.MyDeckFileComments
import com.torviro.troopmessenger.dataBase.MyDeckFileTags
import com.torviro.troopmessenger.ui.Setting.Model.GalleryModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Constructor values are copied into fields in init and then overridden in onCreateView by any
 * matching argument keys. When both are present, the arguments Bundle decides the mode, the ids
 * and the model.
 */
class FileCommentFragment(
    workspaceid: String,
    workspaceuserid: String,
    fileModel: FileModel?,
    galleryModel: GalleryModel?,
    isMydeck: Boolean
) : Fragment(), View.OnClickListener {
    // Used when the system restores the fragment; onCreateView then takes the ids, mode and file from the arguments.
    constructor() : this("", "", null, null, false)

    /**
     * Vertical and not reversed; it is created in onViewCreated and attached to rcvCommentList
     * before any adapter exists.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Sent as workspace_id in every socket payload here and used as part of every local database
     * key in this fragment.
     */
    var WORKSPACEID: String
    /**
     * Sent as user_id when adding and as workspace_userid when removing a tag. Rows built here
     * convert it with toInt(), so it must hold numeric text on those paths.
     */
    var WORKSPACEUSERID: String
    /**
     * Read only when isMyDeck is true; its file_id names the file to the server and in the MyDeck
     * tables.
     */
    var fileModel: FileModel? = null
    /**
     * Read only when isMyDeck is false; its message_id names the item to the server and is
     * converted with toInt() for FileDeckMeta lookups.
     */
    var galleryModel: GalleryModel? = null
    var rootView: View? = null
    /**
     * In every loader and emitter this flag selects the model, the socket event name, the id key
     * and the database tables.
     */
    var isMyDeck = false
    var commentModel: ArrayList<CommentModel> = ArrayList<CommentModel>()
    /**
     * Created on the first load that yields rows; later loads reuse it through setData and
     * notifyDataSetChanged.
     */
    var fileCommentAdapter: FileCommentAdapter? = null
    /**
     * Carries the refresh that updateAdapter schedules and re-posts every minute.
     */
    var handler: Handler = Handler()
    /**
     * Set together with settheViews: true after a load that produced at least one comment, false
     * after one that produced none.
     */
    var updateTheAdapterCalled = false
    var settheViews = false
    /**
     * Created in init on the main looper and published through
     * HandlerHolder.fileDeckCommentHandler in onCreateView.
     */
    var uiHandler: Handler
    /**
     * Shared by the add-tag and send buttons, so a click on either one within 800 ms of an
     * accepted click on the other is also ignored. It starts at 0, which lets the first click
     * through.
     */
    var mLastClickTimePopup: Long = 0
    /**
     * The list handed to the adapter. Each load with rows replaces it, and the refresh loop in
     * updateAdapter reads it to decide whether to run again.
     */
    var models: ArrayList<CommentModel> = ArrayList<CommentModel>()
    /**
     * Holds the value of each chip in the order addTagView added them. emitAndaddTag checks it for
     * duplicates, and a chip's click handler looks up in it the index to remove. Each non-empty
     * tag load resets it.
     */
    var tagsdata: JSONArray = JSONArray()
    /**
     * Scoped to this fragment; its userRepository supplies both the comment stream and the tag
     * stream.
     */
    var viewModel: RecentChatViewModel? = null


    init {
        this.WORKSPACEID = workspaceid
        this.WORKSPACEUSERID = workspaceuserid
        this.fileModel = fileModel
        this.galleryModel = galleryModel
        this.isMyDeck = isMydeck
        // Bound to the main looper whichever thread builds the fragment, so messages sent to it
        // through HandlerHolder are handled on the UI thread.
        uiHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Reads the arguments, publishes uiHandler and obtains the view model. requireArguments throws
     * when no Bundle was set, so the fragment needs arguments even when the constructor values are
     * passed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.filecomment_layout, container, false)
        // The pager's arguments hold the same ids, mode and file as the constructor.
        isMyDeck = requireArguments().getBoolean("isMyDeck", isMyDeck)
        // Unlike the ids below, the model is replaced without a fallback, and the cast requires
        // the type that matches isMyDeck. A missing "object" entry leaves the current mode's model
        // null, which the !! assertions in both loaders reject.
        if (isMyDeck) fileModel = requireArguments().getSerializable("object") as FileModel? else galleryModel = requireArguments().getSerializable("object") as GalleryModel?
        WORKSPACEID = requireArguments().getString("workspace_id") ?: WORKSPACEID
        WORKSPACEUSERID = requireArguments().getString("workspace_userid") ?: WORKSPACEUSERID
        HandlerHolder.fileDeckCommentHandler = uiHandler
        // Obtained here so that it already exists when onViewCreated starts the loaders that
        // dereference it with !!.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Wires the two buttons, the tag field's Done action and the comment field's resizing, and
     * only then starts both loaders, because their observers look up views through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivSendMessage)
            .setOnClickListener(this)
        requireView().findViewById<PoppinsMediumTextView>(R.id.tvAddTagButton)
            .setOnClickListener(this)
        linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvCommentList)
            .setLayoutManager(linearLayoutManager)


        // Pressing Done on the tag field acts like the add-tag button but without the 800 ms
        // guard. Non-blank text is passed untrimmed to emitAndaddTag when the socket is connected;
        // otherwise a network toast is shown.
        requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }
                            .isNotEmpty()) {
                        if (requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }.length > 0) {
                            if (MessengerApplication.mSocket != null) {
                                if (MessengerApplication.mSocket!!.connected()) {
                                    emitAndaddTag(requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString())
                                    // Returning false leaves the action unconsumed, so the default
                                    // Done handling still runs after the tag is sent.
                                    return@setOnEditorActionListener false
                                }
                            }
                            // Reached when the socket is null or not connected.
                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.Check_network_connection)
                            )
                        } else {
                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.max_1_character_for_tag)
                            )
                        }
                    }
                }
                else -> {
                }
            }
            // Blank text and every other action id fall through to here with nothing done.
            false
        }

        requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs on every edit, so the bottom bar follows the field's current line count as
                // lines are added or removed.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    setTheMessageBoxSize(
                        requireView().findViewById<PoppinsRegularEditText>(
                            R.id.etCommentText
                        ).lineCount
                    )
                }

                override fun afterTextChanged(editable: Editable) {}
            })


        // The two loaders fill separate views, the comment list and the chip row, and neither
        // depends on the other's result.
        getTheCommentData()
        addTheFlowLayoutViews()
    }

    /**
     * Observes the stored tag string for the current file or item, with the activity as lifecycle
     * owner, and rebuilds the chip row on each non-empty emission. A null or empty emission leaves
     * the current chips and tagsdata as they are, and nothing is observed while the fragment is
     * detached.
     */
    private fun addTheFlowLayoutViews() {
        activity?.let {
            viewModel!!.userRepository.getTheTags(
                WORKSPACEUSERID,
                fileModel = if (isMyDeck) {
                    // The !! requires the model of the current mode; the model of the other mode
                    // is passed as null.
                    fileModel!!
                } else {
                    null
                },
                galleryModel =  if (!isMyDeck) {
                    galleryModel!!
                } else {
                    null
                },
                isMyDeck = isMyDeck,
                workSpaceID = WORKSPACEID
            ).observe(it, Observer {
                if (it != null && it.isNotEmpty()) {
                    // tagsdata is reset and the row is cleared before chips are added again, so a
                    // repeated emission replaces the chips instead of doubling them. addTagView
                    // posts its work to the main looper, so its puts land after this reset.
                    tagsdata = JSONArray()
                    requireView().findViewById<FlowLayout>(R.id.flowlayout).removeAllViews()
                    if (it.contains(",")) {
                        // Example: "work,home," splits into work, home and a trailing empty part,
                        // which dropLastWhile removes, giving two chips. The string is split again
                        // for each check below, and every split yields the same array.
                        for (i in it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray().indices) {
                            // Blank parts and the literal text null are skipped. Parts are passed
                            // untrimmed, so " home" keeps its leading space in tagsdata.
                            if (it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[i] != null
                                && it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[i].trim { it <= ' ' }.isNotEmpty()
                                && it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[i].trim { it <= ' ' } != "null"
                            ) {
                                addTagView(
                                    it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[i])
                            }
                        }
                    } else {
                        // Without a comma the whole string is one tag, shown and kept with square
                        // brackets removed, so "[work]" becomes work.
                        addTagView(it.replace("[", "").replace("]", ""))
                    }
                }
            })
        }
    }

    /**
     * Observes the stored comments for the current file or item, with the activity as lifecycle
     * owner, and turns each non-empty emission into models. In MyDeck mode the emitted list is
     * used as it is. Otherwise each row's comment holds a JSON array, and every element of it
     * becomes one CommentModel. A null or empty emission changes nothing on screen.
     */
    private fun getTheCommentData() {
        activity?.let {
            viewModel!!.userRepository.getTheComments(
                WORKSPACEUSERID,
                fileModel = if (isMyDeck) {
                    // The !! requires the model of the current mode; the model of the other mode
                    // is passed as null.
                    fileModel!!
                } else {
                    null
                },
                galleryModel =  if (!isMyDeck) {
                    galleryModel!!
                } else {
                    null
                },
                isMyDeck = isMyDeck,
                workSpaceID = WORKSPACEID
            ).observe(it, Observer {
                if (it != null && it.isNotEmpty()) {
                    if (isMyDeck) {
                        // The list is cast, not copied: models becomes the same list object the
                        // repository emitted, which must be an ArrayList.
                        models = it as ArrayList<CommentModel>
                    } else {
                        // A fresh list per emission, so entries from an earlier emission never
                        // carry over.
                        models = ArrayList()
                        for (i in it.indices) {
                            // Rows whose comment is null, blank or the literal text null
                            // contribute nothing.
                            if (it[i].comment != null && it[i].comment!!.trim()
                                    .isNotEmpty() && it[i].comment!!.trim() != "null") {
                                // Example: a row whose comment is [{"comment":"hi","time":"t1"}]
                                // gives one model with comment hi and created_at t1. Its
                                // comment_id is empty, since optString returns an empty string for
                                // a missing key. Elements may be objects or strings holding
                                // objects, because each one is turned into text and parsed by
                                // Helper.stringToJsonObject, and sendComment stores them as
                                // strings.
                                val jsonArray =
                                    Helper.stringToJsonArray(it[i].comment!!)
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (j in 0 until jsonArray.length()) {
                                        val model = CommentModel()
                                        val jsonObject =
                                            Helper.stringToJsonObject(jsonArray.get(j).toString())!!
                                        model.comment = jsonObject.optString("comment")
                                        model.comment_id = jsonObject.optString("comment_id")
                                        model.created_at = jsonObject.optString("time")
                                        models.add(model)
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty emission can still yield zero models, for example when every
                    // row's comment is blank. In that case the no-data image and text are shown.
                    if (models.size > 0) {
                        // The adapter is created and attached once; later loads hand it the new
                        // list and redraw.
                        if (fileCommentAdapter == null) {
                            fileCommentAdapter = FileCommentAdapter(requireActivity(), models)
                            requireView().findViewById<RecyclerView>(R.id.rcvCommentList)
                                .setAdapter(fileCommentAdapter)
                        } else {
                            fileCommentAdapter!!.setData(models)
                            fileCommentAdapter!!.notifyDataSetChanged()
                        }
                        requireView().findViewById<ImageView>(R.id.ivNodata).setVisibility(View.GONE)
                        requireView().findViewById<PoppinsMediumTextView>(R.id.tvNoNotes)
                            .setVisibility(View.GONE)
                        updateTheAdapterCalled = true
                        // Starts the one-minute refresh in updateAdapter once the adapter exists,
                        // which is the state that method's !! relies on.
                        updateAdapter()
                        settheViews = true
                    } else {
                        settheViews = false
                        updateTheAdapterCalled = false
                        requireView().findViewById<PoppinsMediumTextView>(R.id.tvNoNotes)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView>(R.id.ivNodata)
                            .setVisibility(View.VISIBLE)
                    }
                }
            })
        }
    }


    fun addComment(jsonObject: JSONObject) {
    }

    /**
     * Chooses the bottom bar's height from the comment field's line count in three steps. More
     * than 2 lines uses groupProfilePic, exactly 2 uses galleryDocLinkItemheight, and 1 or 0 uses
     * signUpFieldSize. For example, a fifth line keeps the first height, since every count above 2
     * maps there. Any exception, such as requireView failing once the view is gone, is only
     * logged.
     */
    private fun setTheMessageBoxSize(value: Int) {
        try {
            if (value > 2) {
                val relative = requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .layoutParams as RelativeLayout.LayoutParams
                // Only the height changes; the params object keeps its other rules.
                relative.height = resources.getDimensionPixelSize(R.dimen.groupProfilePic)

                // Setting the params again is what makes the view lay itself out with the new
                // height.
                requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .setLayoutParams(relative)
            } else if (value > 1) {
                val relative = requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .layoutParams as RelativeLayout.LayoutParams
                relative.height =
                    resources.getDimensionPixelSize(R.dimen.galleryDocLinkItemheight)

                requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .setLayoutParams(relative)
            } else {
                val relative = requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .layoutParams as RelativeLayout.LayoutParams
                relative.height = resources.getDimensionPixelSize(R.dimen.signUpFieldSize)

                requireView().findViewById<RelativeLayout>(R.id.rlBottomView)
                    .setLayoutParams(relative)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Handles the two buttons registered in onViewCreated; any other view id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAddTagButton -> {
                // Ignore repeated clicks within 800 ms
                if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
                    return
                }
                mLastClickTimePopup = SystemClock.elapsedRealtime()
                // Non-blank text is sent untrimmed; emitAndaddTag trims it only for its duplicate
                // check.
                if (requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }
                        .isNotEmpty()) {
                    if (MessengerApplication.mSocket != null) {
                        if (MessengerApplication.mSocket!!.connected()) {
                            // Returning here skips the network toast below once the tag has been
                            // handed off.
                            emitAndaddTag(requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString())
                            return
                        }
                    }
                    // Reached when the socket is null or not connected.
                    requireActivity().let {
                        Utils.showToast(
                            it,
                            getString(R.string.Check_network_connection)
                        )
                    }
                } else {
                    // Shown when the tag field is blank.
                    requireActivity().let {
                        Utils.showToast(
                            it,
                            getString(R.string.max_1_character_for_tag)
                        )
                    }
                }
            }

            R.id.ivSendMessage -> {
                // Ignore repeated clicks within 800 ms
                if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
                    return
                }
                mLastClickTimePopup = SystemClock.elapsedRealtime()
                // Unlike the tag button, this checks the connection before the text, so a blank
                // comment with a connected socket does nothing and shows no toast.
                if (MessengerApplication.mSocket != null) {
                    if (MessengerApplication.mSocket!!.connected()) {
                        if (requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText).text.toString().trim { it <= ' ' }
                                .isNotEmpty()) {
                            // The raw text is passed; sendComment trims it before sending.
                            sendComment(requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText).text.toString())
                        }
                        return
                    }
                }
                requireActivity().let {
                    Utils.showToast(
                        it,
                        getString(R.string.Check_network_connection)
                    )
                }
            }
        }
    }

    /**
     * update the adapter after 1 min
     */
    fun updateAdapter() {
        // Posts a refresh 60000 ms later. Each run redraws the adapter and posts itself again for
        // another 60000 ms while models has rows, so the loop ends at the first run that finds
        // models empty.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (models != null && models.size > 0) {
                    fileCommentAdapter!!.notifyDataSetChanged()
                    if (handler != null) {
                        handler.postDelayed(this, 60000L)
                    }
                }
            }
        }, 60000L)
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel by adding
     * 0.5 before truncating. Example: 40 dp at density 2.0 gives 80.5, which becomes 80; 5 dp at
     * density 1.5 gives 7.5 + 0.5 = 8.
     */
    fun dip2px(
        context: Context,
        dpValue: Float
    ): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Adds one chip for a value that is neither blank nor the literal text null. The work is
     * posted to the main looper, so socket acknowledgement threads can call this, and the value
     * enters tagsdata only when the post runs.
     */
    fun addTagView(value: String?) {
        if (value != null && value.trim { it <= ' ' }.isNotEmpty()) {
            if (value.trim { it <= ' ' } == "null") {
                return
            }
            Handler(Looper.getMainLooper()).post(Runnable {
                // tagsdata keeps the value exactly as passed, quotes and spaces included; the
                // click handlers below normalise both sides before comparing.
                tagsdata.put(value)
                val linkView =
                    LayoutInflater.from(activity).inflate(R.layout.tag_item, null)
                val link = linkView.findViewById<TextView>(R.id.tvTagName)
                // strip leading and trailing quotes from the shown tag name
                val tagName = "   " + value.replace("^\"+|\"+$".toRegex(), "") + "   "
                link.text = tagName
                // The view's tag keeps the raw, unpadded value.
                linkView.tag = value
                // Each chip is 40 dp high and as wide as its text, with 5 dp margins on the left
                // and right.
                val params =
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        dip2px(requireActivity(), 40f)
                    )
                params.setMargins(
                    dip2px(requireActivity(), 5f),
                    0,
                    dip2px(requireActivity(), 5f),
                    0
                )
                // Tapping the name removes the tag. Every tagsdata entry whose text, with quote
                // characters removed and trimmed, equals the chip's trimmed text triggers
                // emitAndRemoveTag with that entry's index. Removal happens later in the
                // acknowledgement, so tagsdata does not change while this loop runs.
                link.setOnClickListener(View.OnClickListener {
                    if (MessengerApplication.mSocket != null) {
                        if (MessengerApplication.mSocket!!.connected()) {
                            if (tagsdata.length() > 0) {
                                for (i in 0 until tagsdata.length()) {
                                    try {
                                        if (tagsdata.get(i).toString().replace("\"", "")
                                                .trim { it <= ' ' } == link.text.toString()
                                                .trim { it <= ' ' }
                                        ) {
                                            emitAndRemoveTag(
                                                link.text.toString().trim { it <= ' ' },
                                                i,
                                                linkView
                                            )
                                        }
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }
                            }
                            // Once the socket is connected this return skips the network toast,
                            // whether a match was found or not.
                            return@OnClickListener
                        }
                    }
                    requireActivity().let {
                        Utils.showToast(
                            it,
                            getString(R.string.Check_network_connection)
                        )
                    }
                })
                // The close icon repeats the name's click handling exactly, so either target
                // removes the tag.
                linkView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(View.OnClickListener {
                    if (MessengerApplication.mSocket != null) {
                        if (MessengerApplication.mSocket!!.connected()) {
                            if (tagsdata.length() > 0) {
                                for (i in 0 until tagsdata.length()) {
                                    try {
                                        if (tagsdata.get(i).toString().replace("\"", "")
                                                .trim { it <= ' ' } == link.text.toString()
                                                .trim { it <= ' ' }
                                        ) {
                                            emitAndRemoveTag(
                                                link.text.toString().trim { it <= ' ' },
                                                i,
                                                linkView
                                            )
                                        }
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }
                            }
                            return@OnClickListener
                        }
                    }
                    requireActivity().let {
                        Utils.showToast(
                            it,
                            getString(R.string.Check_network_connection)
                        )
                    }
                })
                // Added at the end of the row after its listeners are set, so chips appear in the
                // order their posts run.
                requireView().findViewById<FlowLayout>(R.id.flowlayout)
                    .addView(linkView, params)
            })
        }
    }


    /**
     * Sends new tags for the current file or item. On a success acknowledgement it shows them as
     * chips, merges them into the stored tag string and notifies another handler. It stops with a
     * toast when FileInfoActivity.isplanExpired is set or when the trimmed input already matches a
     * tagsdata entry. Exceptions thrown while building and emitting are logged.
     */
    private fun emitAndaddTag(value: String) {
        try {
            if (FileInfoActivity.isplanExpired) {
                requireActivity().let {
                    Utils.showToast(
                        it,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                }
                return
            }
            // The comparison is exact and case-sensitive after trimming both sides. Example: with
            // work in tagsdata, typing " work " is refused, while Work is accepted.
            if (tagsdata.length() > 0) {
                for (i in 0 until tagsdata.length()) {
                    if (tagsdata.get(i).toString().trim { it <= ' ' } == value
                            .trim { it <= ' ' }
                    ) {
                        requireActivity().let {
                            Utils.showToast(
                                it,
                                getString(R.string.Tag_already_exists)
                            )
                        }
                        return
                    }
                }
            }
            val array = JSONArray()
            // Example: "a, b,," splits into a, " b" and two trailing empty parts. dropLastWhile
            // removes the empties, and the blank check skips any inner empty part, so a and " b"
            // are sent, the second with its space.
            if (value.contains(",")) {
                val arrayValue = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (arrayValue.size > 0) {
                    for (i in arrayValue.indices) {
                        if (arrayValue[i] != null && arrayValue[i].trim { it <= ' ' }
                                .isNotEmpty()
                        ) {
                            array.put(arrayValue[i])
                        }
                    }
                }
            } else {
                // Without a comma the whole input goes as one tag, untrimmed.
                array.put(value)
            }

            val sendTags = JSONObject()
            // The tags field carries the array's JSON text, for example ["a"," b"], as a string
            // rather than a nested array.
            sendTags.put("tags", array.toString())
            // The id key follows the mode: message_id for shared items and file_id for MyDeck
            // files.
            if (!isMyDeck) {
                sendTags.put(
                    "message_id",
                    galleryModel!!.message_id
                )
            } else {
                sendTags.put("file_id", fileModel!!.file_id)
            }
            sendTags.put("workspace_id", WORKSPACEID)
            sendTags.put("user_id", WORKSPACEUSERID)
            // Used only for shared items; MyDeck files use the mydeck_add_file_tag event below.
            val socketTag = "filedeck_add_tag"
            if (isMyDeck) {
                MessengerApplication.mSocket!!.emit(
                    "mydeck_add_file_tag",
                    sendTags,
                    Ack {
                        // The first acknowledgement argument must be a JSONObject, and the cast
                        // throws otherwise. The callback runs on the socket client's thread, so
                        // view changes are posted to the main looper while database work runs
                        // here.
                        if (it[0] != null) {
                            // With SimpleDateFormat, SSSSSS pads the millisecond count to six
                            // digits, so 45 ms prints as 000045. The text then goes through
                            // Helper.localTimeToIndiaTime and becomes the row's timestamp.
                            val currentDate: String = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                Locale.getDefault()
                            )
                                .format(Calendar.getInstance().time)
                            val indiaDate = Helper.localTimeToIndiaTime(currentDate)
                            val jsonObject = it[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                // Chips are added only after the server accepts, from the array
                                // actually sent, so split parts each get their own chip.
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    // One chip per sent tag, then the field is cleared.
                                    for (i in 0 until array.length()) addTagView(array.optString(i))
                                    requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag)
                                        .text!!.clear()
                                })
                                // Updates the MyDeckFileTags row for this file and workspace when
                                // one exists; otherwise a new row is inserted.
                                if (MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                        .checkMydeckFileTagsExists(fileModel?.file_id!!, WORKSPACEID) > 0
                                ) {
                                    var tags =
                                        MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                            .getTheMyDeckFileTags(
                                                fileModel?.file_id!!,
                                                WORKSPACEID
                                            )
                                    if (tags != null && tags.trim { it <= ' ' }
                                            .isNotEmpty()) {
                                        if (array.length() > 0) {
                                            for (i in 0 until array.length()) {
                                                val tag =
                                                    array.get(i).toString().trim { it <= ' ' }
                                                // Example: with stored work and new home, the
                                                // missing comma is added first, giving work, and
                                                // then home, is appended, giving work,home,. With
                                                // stored work,home, and new urgent the result is
                                                // work,home,urgent,.
                                                if (!Helper.checkTagExists(
                                                        tags!!,
                                                        tag
                                                    )
                                                ) {
                                                    if (!tags.contains(",")) {
                                                        tags += ","
                                                    }
                                                    tags += tag + ","
                                                } else {
                                                    tags =
                                                        Helper.checkTagExistsAndRemove(
                                                            tags,
                                                            tag
                                                        )!!
                                                }
                                            }
                                        }
                                    } else {
                                        // A blank stored string is replaced by the sent array's
                                        // text with brackets and outer quotes removed; for the
                                        // single tag work, ["work"] becomes work.
                                        tags = array.toString()
                                            .replace("[", "").replace("]", "")
                                            .replace("^\"+|\"+$".toRegex(), "")
                                    }
                                    // Brackets are stripped once more before the write, whichever
                                    // branch built the string.
                                    MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                        .updateMydeckFileTag(
                                            tags!!.replace("[", "").replace("]", ""),
                                            indiaDate!!,
                                            fileModel?.file_id!!,
                                            WORKSPACEID
                                        )
                                } else {
                                    // A new row gets the same time for created_at and updated_at.
                                    val tags = MyDeckFileTags()
                                    tags.created_at = indiaDate!!
                                    tags.updated_at = indiaDate
                                    tags.workspace_id = WORKSPACEID.trim()
                                    tags.tags =
                                        array.toString().replace("[", "").replace("]", "")
                                            .replace("^\"+|\"+$".toRegex(), "")
                                    tags.file_id = fileModel?.file_id!!
                                    MessengerApplication.dataBase.getMyDeckFileTagsDAO().insert(tags)
                                }
                                // This try guards only the message to
                                // HandlerHolder.mydeckFolderFiles, whose data holds the tags as a
                                // JSON array rather than as text.
                                try {
                                    val data = JSONObject()
                                    data.put("workspace_id", WORKSPACEID)
                                    data.put("file_id", fileModel?.file_id!!)
                                    data.put("tags", array)
                                    // The message is sent only while another screen has registered
                                    // that handler.
                                    if (HandlerHolder.mydeckFolderFiles != null) {
                                        HandlerHolder.mydeckFolderFiles?.obtainMessage(2011, data)
                                            ?.sendToTarget()
                                    }
                                } catch (ex: Exception) {
                                    Helper.printExceptions(ex)
                                }
                            } else {
                                // optString yields an empty string when the acknowledgement has no
                                // message.
                                requireActivity().let {
                                    Utils.showToast(
                                        it,
                                        jsonObject.optString("message")
                                    )
                                }
                            }
                        }
                    })
            } else {
                // Same flow for a shared item, using the filedeck_add_tag event and FileDeckMeta
                // rows keyed by message_id as an Int. It ends with message 121 to
                // HandlerHolder.fileuserHandler carrying the sent payload.
                MessengerApplication.mSocket!!.emit(
                    socketTag,
                    sendTags,
                    Ack {
                        if (it[0] != null) {
                            val currentDate: String = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                Locale.getDefault()
                            )
                                .format(Calendar.getInstance().time)
                            val indiaDate = Helper.localTimeToIndiaTime(currentDate)
                            val jsonObject = it[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    for (i in 0 until array.length()) addTagView(array.optString(i))
                                    requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag)
                                        .text!!.clear()
                                })
                                // message_id!!.toInt() needs numeric text, and the same conversion
                                // is repeated for each lookup and write below.
                                if (MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .checkMessageIdExists(galleryModel?.message_id!!.toInt(), WORKSPACEID) > 0
                                ) {
                                    var fileTags =
                                        MessengerApplication.dataBase.getFileDeckMetaDAO()
                                            .getTheFileDeckTags(
                                                galleryModel?.message_id!!.toInt(),
                                                WORKSPACEID
                                            )
                                    if (fileTags != null && fileTags.trim { it <= ' ' }
                                            .isNotEmpty()) {
                                        if (array.length() > 0) {
                                            for (i in 0 until array.length()) {
                                                val tag =
                                                    array.get(i).toString().trim { it <= ' ' }
                                                // Only tags not already present in the stored string
                                                // are appended, with the same comma rule as the
                                                // MyDeck branch.
                                                if (!Helper.checkTagExists(
                                                        fileTags!!,
                                                        tag
                                                    )
                                                ) {
                                                    if (!fileTags.contains(",")) {
                                                        fileTags += ","
                                                    }
                                                    fileTags += tag + ","
                                                }
                                            }
                                        }
                                    } else {
                                        fileTags = array.toString()
                                            .replace("^\"+|\"+$".toRegex(), "")
                                            .replace("[", "").replace("]", "")
                                    }
                                    MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .updateFileDeckTags(
                                            fileTags!!,
                                            galleryModel?.message_id!!.toInt(),
                                            WORKSPACEID,
                                            indiaDate!!
                                        )
                                } else {
                                    // user_id comes from WORKSPACEUSERID.toInt(), so that value
                                    // must be numeric on this path.
                                    val metaData = FileDeckMeta()
                                    metaData.user_id = WORKSPACEUSERID.toInt()
                                    metaData.tags =
                                        array.toString().replace("^\"+|\"+$".toRegex(), "")
                                            .replace("[", "").replace("]", "")
                                    metaData.message_id = galleryModel?.message_id!!.toInt()
                                    metaData.workspace_id = WORKSPACEID.trim()
                                    metaData.created_at = indiaDate!!
                                    metaData.updated_at = indiaDate
                                    MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .insert(metaData)
                                }
                                // The message is sent only when that handler is registered.
                                if (HandlerHolder.fileuserHandler != null) {
                                    HandlerHolder.fileuserHandler!!.obtainMessage(
                                        121,
                                        sendTags
                                    ).sendToTarget()
                                }
                            } else {
                                // optString yields an empty string when the acknowledgement has no
                                // message.
                                requireActivity().let {
                                    Utils.showToast(
                                        it,
                                        jsonObject.optString("message")
                                    )
                                }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Asks the server to drop one tag. On success it removes the tag from the stored tag string,
     * from tagsdata at position and from the chip row. position is the tagsdata index that the
     * chip's click handler found at tap time. The payload names the user workspace_userid, unlike
     * the user_id used when adding.
     */
    private fun emitAndRemoveTag(
        value: String,
        position: Int,
        view: View
    ) {
        try {
            if (FileInfoActivity.isplanExpired) {
                requireActivity().let {
                    Utils.showToast(
                        it,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                }
                return
            }
            val sendTags = JSONObject()
            // The tag is sent as plain text, already trimmed by the caller and free of quote
            // padding.
            sendTags.put("tag", value)
            if (isMyDeck) {
                sendTags.put("file_id", fileModel!!.file_id)
            } else {
                sendTags.put("message_id", galleryModel!!.message_id)
            }
            sendTags.put("workspace_id", WORKSPACEID)
            sendTags.put("workspace_userid", WORKSPACEUSERID)
            val socketTag = "filedeck_remove_tag"
            if (isMyDeck) {
                MessengerApplication.mSocket!!.emit(
                    "mydeck_remove_file_tag",
                    sendTags,
                    Ack {
                        // The callback runs on the socket client's thread; database work runs
                        // here, and the view removal is posted to the main looper.
                        if (it[0] != null) {
                            val jsonObject = it[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                val currentDate = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                    Locale.getDefault()
                                ).format(Calendar.getInstance().time)
                                val indiaDate = Helper.localTimeToIndiaTime(currentDate)
                                // When a row exists, the Helper drops the tag from its stored
                                // string, and the update is keyed by the file_id in the
                                // acknowledgement, not by fileModel.
                                if (MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                        .checkMydeckFileTagsExists(fileModel?.file_id!!, WORKSPACEID) > 0
                                ) {
                                    var tags =
                                        MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                            .getTheMyDeckFileTags(
                                                fileModel?.file_id!!,
                                                WORKSPACEID
                                            )
                                    tags = Helper.checkTagExistsAndRemove(
                                        tags!!,
                                        value
                                    )!!
                                    MessengerApplication.dataBase.getMyDeckFileTagsDAO()
                                        .updateMydeckFileTag(tags, indiaDate!!, jsonObject.optInt("file_id"), WORKSPACEID)
                                } else {
                                    val tags = MyDeckFileTags()
                                    tags.created_at = indiaDate!!
                                    tags.updated_at = indiaDate
                                    tags.workspace_id = WORKSPACEID.trim()
                                    tags.tags =
                                        value.replace("[", "").replace("]", "").replace(" ", "")
                                    tags.file_id = jsonObject.optInt("file_id")
                                    MessengerApplication.dataBase.getMyDeckFileTagsDAO().insert(tags)
                                }
                                // JSONArray.remove shifts every later entry down by one index.
                                tagsdata.remove(position)
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    // The add-tag field is cleared in the same post that removes
                                    // the chip.
                                    requireView().findViewById<PoppinsRegularEditText>(
                                        R.id.tvAddTag
                                    ).text!!.clear()
                                    requireView().findViewById<FlowLayout>(R.id.flowlayout)
                                        .removeView(view)
                                })
                                // Message 2012 carries the payload that was sent, including the
                                // removed tag.
                                if (HandlerHolder.mydeckFolderFiles != null) {
                                    HandlerHolder.mydeckFolderFiles!!.obtainMessage(
                                        2012,
                                        sendTags
                                    ).sendToTarget()
                                }
                            } else {
                                requireActivity().let { Utils.showToast(it, jsonObject.optString("message")) }
                            }
                        }
                    })
            } else {
                // For shared items, FileDeckMeta is rewritten only when a row for the message
                // already exists; without one nothing is written locally. Message 122 then goes to
                // HandlerHolder.fileuserHandler.
                MessengerApplication.mSocket!!.emit(
                    socketTag,
                    sendTags,
                    Ack {
                        if (it[0] != null) {
                            val jsonObject = it[0] as JSONObject
                            if (jsonObject.optBoolean("success")) {
                                val currentDate = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                    Locale.getDefault()
                                ).format(Calendar.getInstance().time)
                                val indiaDate = Helper.localTimeToIndiaTime(currentDate)
                                // message_id!!.toInt() needs numeric text, as in the add path.
                                if (MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .checkMessageIdExists(galleryModel?.message_id!!.toInt(), WORKSPACEID) > 0
                                ) {
                                    var tags = MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .getTheFileDeckTags(
                                            galleryModel?.message_id!!.toInt(),
                                            WORKSPACEID
                                        )
                                    tags = Helper.checkTagExistsAndRemove(
                                        tags!!,
                                        value
                                    )!!
                                    MessengerApplication.dataBase.getFileDeckMetaDAO()
                                        .updateFileDeckTags(
                                            tags,
                                            galleryModel?.message_id!!.toInt(),
                                            WORKSPACEID,
                                            indiaDate!!
                                        )
                                }
                                tagsdata.remove(position)
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    requireView().findViewById<PoppinsRegularEditText>(
                                        R.id.tvAddTag
                                    ).text!!.clear()
                                    requireView().findViewById<FlowLayout>(R.id.flowlayout)
                                        .removeView(view)
                                })
                                if (HandlerHolder.fileuserHandler != null) {
                                    HandlerHolder.fileuserHandler!!.obtainMessage(
                                        122,
                                        sendTags
                                    ).sendToTarget()
                                }
                            } else {
                                requireActivity().let { Utils.showToast(it, jsonObject.optString("message")) }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Sends the trimmed comment for the current file or item. On a success acknowledgement it
     * stores the comment locally and notifies another handler, with message 2010 in MyDeck mode or
     * 123 otherwise. The input field is cleared as soon as the payload is built. It stops with a
     * toast when FileInfoActivity.isplanExpired is set.
     */
    private fun sendComment(value: String) {
        try {

            if (FileInfoActivity.isplanExpired) {
                requireActivity().let {
                    Utils.showToast(
                        it,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                }
                return
            }

            val milliSeconds = System.currentTimeMillis()
            val current: String = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSSSSS",
                Locale.getDefault()
            ).format(milliSeconds)
            // This text becomes the comment's time for shared items and, after success, the
            // created_at and updated_at values in json and the updated_at in message 123.
            val indiaDate: String = Helper.localDateToIndiaDate(current)

            // json is the payload sent to the server; after success it also serves as a working
            // object. userCommentJson is filled only for shared items and becomes the stored
            // comment entry.
            val json = JSONObject()
            val userCommentJson = JSONObject()

            // MyDeck files send comment and file_id, and shared items send comment and message_id;
            // both modes then add user_id and workspace_id.
            if (isMyDeck) {
                json.put("comment", value.trim { it <= ' ' })
                json.put("file_id", fileModel!!.file_id)
            } else {
                userCommentJson.put("comment", value.trim { it <= ' ' })
                userCommentJson.put("time", indiaDate)
                json.put("comment", value.trim { it <= ' ' })
                json.put("message_id", galleryModel!!.message_id)
            }
            json.put("user_id", WORKSPACEUSERID)
            json.put("workspace_id", WORKSPACEID)

            // The field is cleared before any acknowledgement; a failed send puts the text back.
            Handler(Looper.getMainLooper()).post(Runnable {
                requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText).text!!.clear()
            })

            val socketTag = "filedeck_add_comment"
            if (isMyDeck) {
                // MyDeck files use the mydeck_add_file_comment event; shared items use
                // filedeck_add_comment below.
                MessengerApplication.mSocket!!.emit(
                    "mydeck_add_file_comment",
                    json,
                    Ack {
                        // This try covers the whole acknowledgement, so a failed cast or database
                        // call is logged here.
                        try {
                            if (it[0] != null) {
                                val jsonObject = it[0] as JSONObject
                                if (jsonObject.optBoolean("success")) {
                                    json.put("created_at", indiaDate)
                                    json.put("updated_at", indiaDate)

                                    val format = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                        Locale.getDefault()
                                    )
                                    val cover = format.format(Calendar.getInstance().time)
                                    val indiaTime = Helper.localTimeToIndiaTime(cover)

                                    json.put("comment", userCommentJson)
                                    json.put("updated_at", indiaDate)

                                    if (isMyDeck) {
                                        // Inserts a MyDeckFileComments row from the
                                        // acknowledgement's comment_id, file_id, comment and time
                                        // unless a row with that comment_id, file_id and workspace
                                        // already exists, so a repeated acknowledgement does not
                                        // add a second copy.
                                        val commentPresent =
                                            MessengerApplication.dataBase.getMyDeckFileCommentsDAO()
                                                .checkFileCommentIdExist(
                                                    jsonObject.optInt("comment_id"),
                                                    jsonObject.optInt("file_id"),
                                                    WORKSPACEID
                                                )
                                        if (commentPresent <= 0) {
                                            val myDeckFileComment = MyDeckFileComments()
                                            myDeckFileComment.comment_id =
                                                jsonObject.optInt("comment_id")
                                            myDeckFileComment.user_id = WORKSPACEUSERID.toInt()
                                            myDeckFileComment.comment = jsonObject.optString("comment")
                                            myDeckFileComment.file_id = jsonObject.optInt("file_id")
                                            myDeckFileComment.workspace_id = WORKSPACEID.trim()
                                            myDeckFileComment.created_at = jsonObject.optString("time")
                                            myDeckFileComment.updated_at = indiaTime!!
                                            MessengerApplication.dataBase.getMyDeckFileCommentsDAO()
                                                .insert(myDeckFileComment)
                                        }
                                        // Message 2010 carries only the workspace and file ids,
                                        // not the comment text.
                                        val data = JSONObject()
                                        data.put("workspace_id", WORKSPACEID)
                                        data.put("file_id", fileModel!!.file_id)
                                        if (HandlerHolder.mydeckFolderFiles != null) {
                                            HandlerHolder.mydeckFolderFiles?.obtainMessage(
                                                2010,
                                                data
                                            )?.sendToTarget()
                                        }
                                    } else {
                                        var fileDeckComments: JSONArray = JSONArray()
                                        val existingMessageComments =
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .getTheFileDeckComments(
                                                    json.optInt("message_id"),
                                                    WORKSPACEID
                                                )
                                        if (existingMessageComments != null && existingMessageComments.trim()
                                                .isNotEmpty() && existingMessageComments.trim() != "null") {
                                            fileDeckComments =
                                                Helper.stringToJsonArray(existingMessageComments)!!
                                            fileDeckComments.put(json.optString("comment"))
                                        } else {
                                            fileDeckComments.put(json.optString("comment"))
                                        }
                                        val commentPresent =
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .checkMessageIdExists(
                                                    jsonObject.optInt("message_id"),
                                                    WORKSPACEID
                                                )
                                        if (commentPresent > 0) {
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .updateFileDeckComments(
                                                    fileDeckComments.toString(),
                                                    json.optInt("message_id"),
                                                    WORKSPACEID, indiaTime!!
                                                )
                                        } else {
                                            val metaData = FileDeckMeta()
                                            metaData.user_id = WORKSPACEUSERID.toInt()
                                            metaData.message_id =
                                                jsonObject.optInt("message_id")
                                            metaData.workspace_id = WORKSPACEID.trim()
                                            metaData.created_at = indiaTime!!
                                            metaData.updated_at = indiaTime
                                            metaData.comments = fileDeckComments.toString()
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .insert(metaData)
                                        }
                                        val data = JSONObject()
                                        data.put("workspace_id", WORKSPACEID)
                                        data.put(
                                            "message_id",
                                            galleryModel!!.message_id!!.toString()
                                        )
                                        data.put("comment", userCommentJson)
                                        data.put("updated_at", indiaDate)
                                        if (HandlerHolder.fileuserHandler != null) {
                                            HandlerHolder.fileuserHandler!!.obtainMessage(
                                                123,
                                                data
                                            ).sendToTarget()
                                        }
                                    }
                                } else {
                                    // The text goes back only if the field is still blank, so
                                    // anything typed since the send is kept.
                                    Handler(Looper.getMainLooper()).post { requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText).let { if (it.text.toString().isBlank()) it.setText(value) } }
                                    // The server's message is shown when present; otherwise a
                                    // generic error toast is shown.
                                    if (jsonObject.has("message")) {
                                        requireActivity().let {
                                            Utils.showToast(
                                                it,
                                                jsonObject.optString("message")
                                            )
                                        }
                                    } else {
                                        requireActivity().let {
                                            Utils.showToast(
                                                it,
                                                getString(R.string.Something_went_wrong)
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    })
            } else {
                // The acknowledgement handling below matches the MyDeck one; for shared items the
                // comment is appended to the FileDeckMeta row.
                MessengerApplication.mSocket!!.emit(
                    socketTag,
                    json,
                    Ack {
                        // This try covers the whole acknowledgement, so a failed cast or database
                        // call is logged here.
                        try {
                            if (it[0] != null) {
                                val jsonObject = it[0] as JSONObject
                                if (jsonObject.optBoolean("success")) {
                                    json.put("created_at", indiaDate)
                                    json.put("updated_at", indiaDate)

                                    val format = SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                        Locale.getDefault()
                                    )
                                    val cover = format.format(Calendar.getInstance().time)
                                    val indiaTime = Helper.localTimeToIndiaTime(cover)

                                    // This must come before the optString calls below. After this
                                    // put, json.optString("comment") yields userCommentJson's text
                                    // instead of the raw comment, and that text is what gets
                                    // stored.
                                    json.put("comment", userCommentJson)
                                    json.put("updated_at", indiaDate)

                                    if (isMyDeck) {
                                        val commentPresent =
                                            MessengerApplication.dataBase.getMyDeckFileCommentsDAO()
                                                .checkFileCommentIdExist(
                                                    jsonObject.optInt("comment_id"),
                                                    jsonObject.optInt("file_id"),
                                                    WORKSPACEID
                                                )
                                        if (commentPresent <= 0) {
                                            val myDeckFileComment = MyDeckFileComments()
                                            myDeckFileComment.comment_id = jsonObject.optInt("comment_id")
                                            myDeckFileComment.user_id = WORKSPACEUSERID.toInt()
                                            myDeckFileComment.comment = jsonObject.optString("comment")
                                            myDeckFileComment.file_id = jsonObject.optInt("file_id")
                                            myDeckFileComment.workspace_id = WORKSPACEID.trim()
                                            myDeckFileComment.created_at = jsonObject.optString("time")
                                            myDeckFileComment.updated_at = indiaTime!!
                                            MessengerApplication.dataBase.getMyDeckFileCommentsDAO()
                                                .insert(myDeckFileComment)
                                        }
                                        val data = JSONObject()
                                        data.put("workspace_id", WORKSPACEID)
                                        data.put("file_id", fileModel!!.file_id)
                                        if (HandlerHolder.mydeckFolderFiles != null) {
                                            HandlerHolder.mydeckFolderFiles?.obtainMessage(
                                                2010,
                                                data
                                            )?.sendToTarget()
                                        }
                                    } else {
                                        // Builds the new comments array. Stored text that is not
                                        // blank or the literal null is parsed and the new entry
                                        // appended; otherwise a fresh array holds the entry.
                                        // Example: no stored comments and the comment hi give an
                                        // array with one string element,
                                        // {"comment":"hi","time":...}, which getTheCommentData
                                        // later parses back into a CommentModel.
                                        var fileDeckComments: JSONArray = JSONArray()
                                        val existingMessageComments =
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .getTheFileDeckComments(
                                                    json.optInt("message_id"),
                                                    WORKSPACEID
                                                )
                                        if (existingMessageComments != null && existingMessageComments.trim().isNotEmpty() && existingMessageComments.trim() != "null") {
                                            fileDeckComments = Helper.stringToJsonArray(
                                                existingMessageComments)!!
                                            fileDeckComments.put(json.optString("comment"))
                                        } else {
                                            fileDeckComments.put(json.optString("comment"))
                                        }
                                        // The row is looked up by the acknowledgement's
                                        // message_id, while the read above used the sent one;
                                        // optInt turns either into an Int.
                                        val commentPresent =
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .checkMessageIdExists(
                                                    jsonObject.optInt("message_id"),
                                                    WORKSPACEID
                                                )
                                        // An existing row gets the whole rebuilt array; otherwise
                                        // a new row is inserted with the same time for created_at
                                        // and updated_at.
                                        if (commentPresent > 0) {
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .updateFileDeckComments(
                                                    fileDeckComments.toString(),
                                                    json.optInt("message_id"),
                                                    WORKSPACEID, indiaTime!!
                                                )
                                        } else {
                                            val metaData = FileDeckMeta()
                                            metaData.user_id = WORKSPACEUSERID.toInt()
                                            metaData.message_id = jsonObject.optInt("message_id")
                                            metaData.workspace_id = WORKSPACEID.trim()
                                            metaData.created_at = indiaTime!!
                                            metaData.updated_at = indiaTime
                                            metaData.comments = fileDeckComments.toString()
                                            MessengerApplication.dataBase.getFileDeckMetaDAO()
                                                .insert(metaData)
                                        }
                                        // Message 123 carries the message_id as text, the comment
                                        // object with its time, and updated_at.
                                        val data = JSONObject()
                                        data.put("workspace_id", WORKSPACEID)
                                        data.put(
                                            "message_id",
                                            galleryModel!!.message_id!!.toString()
                                        )
                                        data.put("comment", userCommentJson)
                                        data.put("updated_at", indiaDate)
                                        if (HandlerHolder.fileuserHandler != null) {
                                            HandlerHolder.fileuserHandler!!.obtainMessage(
                                                123,
                                                data
                                            ).sendToTarget()
                                        }
                                    }
                                } else {
                                    // As in the MyDeck branch, the text goes back only if the
                                    // field is still blank.
                                    Handler(Looper.getMainLooper()).post { requireView().findViewById<PoppinsRegularEditText>(R.id.etCommentText).let { if (it.text.toString().isBlank()) it.setText(value) } }
                                    // The server's message is shown when present; otherwise a
                                    // generic error toast is shown.
                                    if (jsonObject.has("message")) {
                                        requireActivity().let {
                                            Utils.showToast(
                                                it,
                                                jsonObject.optString("message")
                                            )
                                        }
                                    } else {
                                        requireActivity().let {
                                            Utils.showToast(
                                                it,
                                                getString(R.string.Something_went_wrong)
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Helper.printExceptions(e)
                        }
                    })
            }
        } catch (e: Exception) {
            // Logs exceptions raised while building or emitting the payload, such as a null model
            // of the current mode.
            Helper.printExceptions(e)
        }
    }

}
