/*
 * Shows one folder's comments and tags and edits them over the shared socket, keeping a local
 * database copy in step. onCreateView inflates the layout once, reads the folder and ids from the
 * arguments and registers uiHandler in HandlerHolder. onViewCreated wires the buttons and fields,
 * then observes the repository's LiveData for comments and tags. Adding or removing a tag and
 * sending a comment each emit a socket event. On a successful ack, the chips are changed on the
 * main looper, the database is written in a GlobalScope coroutine, and a message goes to
 * HandlerHolder.mydeckFolderFiles. tagsdata mirrors the chips that addTagView has added.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.FlowLayout
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.FileDeck.Adapter.FileCommentAdapter
import com.torviro.troopmessenger.FileDeck.FolderInfoActivity
import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.MyDeckFolderComment
import com.torviro.troopmessenger.dataBase.MyDeckFolderTags
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows a folder's comments and tags. The folderModel and ids passed in are replaced in onCreateView
 * by the "object", "workspace_id" and "workspace_userid" arguments.
 */
class FolderCommentFragment(workspaceid: String, workspaceuserid: String, folderModel: FolderModel) : Fragment(), View.OnClickListener {
    // Used when the system restores the fragment; onCreateView then takes all three from the arguments.
    constructor() : this("", "", FolderModel())

    /**
     * Set in onCreateView and dereferenced with !! by both observers, so getTheCommentData and
     * addTheFlowLayoutViews must run after onCreateView, as onViewCreated does.
     */
    var viewModel: RecentChatViewModel?=null
    /**
     * Measured height of rlParentView in pixels, written once by setHeight's layout listener; the
     * tag scroll view gets a fifth of it.
     */
    var height=0
    /**
     * Start as the constructor values and are replaced from the arguments in onCreateView; every
     * socket payload carries them, and uiHandler ignores messages whose workspace_id differs.
     */
    var WORKSPACEID=workspaceid
    var WORKSPACEUSERID=workspaceuserid
    /**
     * Its folder_id keys the repository queries, the socket payloads, the database rows and the
     * filter in uiHandler.
     */
    var folderModel: FolderModel = folderModel
    var fileCommentAdapter: FileCommentAdapter? = null
    /**
     * Both flags are written by the comment observer; sendComment reads updateTheAdapterCalled and
     * starts the one-minute refresh itself while it is still false.
     */
    var settheViews=false
    var updateTheAdapterCalled=false
    /**
     * Shared by both buttons in onClick. A click within 800 ms of the last accepted click on
     * either button is dropped: adding a tag at 1000 ms and pressing send at 1500 ms ignores the
     * send, because 500 < 800.
     */
    var mLastClickTimePopup: Long = 0
    /**
     * Cached so that only the first onCreateView call inflates the layout and reads the arguments;
     * later calls return the same view.
     */
    var rootView: View? = null
    /**
     * The comment rows last delivered by the database observer; the adapter is built from, or
     * reset to, this list.
     */
    var models = ArrayList<CommentModel>()
    var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All setup sits behind this check, so a later onCreateView neither re-reads the arguments
        // nor registers the handler again.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.filecomment_layout, container, false)
            if (handler == null) handler = Handler()
            viewModel=ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
            // Other code posts tag messages to this handler through HandlerHolder; onDestroy
            // clears the slot only while it still holds this instance's handler.
            HandlerHolder.folderDeckCommentHandler = uiHandler
            // requireArguments throws when no bundle was set, and the cast throws unless "object"
            // holds a FolderModel. A missing id string keeps the constructor value.
            folderModel = requireArguments().getSerializable("object") as FolderModel
            WORKSPACEID = requireArguments().getString("workspace_id") ?: WORKSPACEID
            WORKSPACEUSERID = requireArguments().getString("workspace_userid") ?: WORKSPACEUSERID
            if (handler == null) handler = Handler()
        }
        return rootView
    }

    /**
     * Only forwards to the superclass; it adds no behaviour of its own.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroy() {
        // The identity check leaves the slot alone if another instance has registered since.
        // Removing callbacks stops queued tag messages from reaching a destroyed view.
        if (HandlerHolder.folderDeckCommentHandler === uiHandler) HandlerHolder.folderDeckCommentHandler = null
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Runs the repeating one-minute adapter refresh posted by updateAdapter; the no-argument
     * Handler binds to the looper of the thread that creates the fragment.
     */
    var handler = Handler()

    /**
     * Raw tag strings in the order addTagView added their chips, quotes included. The duplicate
     * check and the chip click lookup read it, and the tag observer resets it before rebuilding.
     */
    var tagsdata: JSONArray = JSONArray()
    /**
     * Each case reads msg.obj as a JSONObject and acts only when both workspace_id and folder_id
     * match this fragment. A 2005 message that matches leaves the view unchanged.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2005 -> {

                        val mdata=((msg.obj) as JSONObject);
                        if(mdata.optString("workspace_id") == WORKSPACEID  && mdata.optInt("folder_id") == folderModel.folder_id) {

                        }

                }
                2006 -> {

                        val mdata=((msg.obj) as JSONObject);
                        if(mdata.optString("workspace_id") == WORKSPACEID && mdata.optInt("folder_id") == folderModel.folder_id) {
                            // "tags" holds a JSON array written as text, the form emitAndaddTag
                            // puts in its payload. If Helper.stringToJsonArray returns null, the
                            // !! throws. Inside the loop, only a JSONException from one element is
                            // caught, and the remaining elements are still read.
                            var tags = Helper.stringToJsonArray(mdata.optString("tags"))!!;
                            if(tags.length()>0){
                                for(k in 0 until tags.length()){
                                    try{
                                        var mtag=tags.get(k).toString();
                                        // addTagView posts the chip and the tagsdata append to the
                                        // main looper, so both happen after this loop returns.
                                        // Here '["a","b"]' gives two chips.
                                        addTagView(mtag)
                                    }catch (e:JSONException){
                                        Helper.printExceptions(e);
                                    }

                                }
                            }

                        }
                }
                2007 -> {

                        val mdata=((msg.obj) as JSONObject);
                        if(mdata.optString("workspace_id") == WORKSPACEID && mdata.optInt("folder_id") == folderModel.folder_id) {
                            // requireView throws once the fragment's view is gone, and the layout
                            // is looked up again on each use.
                            if(requireView().findViewById<FlowLayout>(R.id.flowlayout) != null && requireView().findViewById<FlowLayout>(R.id.flowlayout).getChildCount() > 0){
                                val count=requireView().findViewById<FlowLayout>(R.id.flowlayout).getChildCount();
                                for(k in 0 until count){
                                    val child=requireView().findViewById<FlowLayout>(R.id.flowlayout).getChildAt(k)
                                    // A chip's view tag is the raw tag string, and the regex
                                    // strips leading and trailing runs of double quotes before
                                    // comparing. A chip tagged "work" with quotes matches a
                                    // message tag of work. Only the first match is removed, and
                                    // tagsdata is not changed here.
                                    if(child.tag != null && child.tag.toString().replace("^\"+|\"+$".toRegex(), "") == mdata.optString("tag")){
                                        requireView().findViewById<FlowLayout>(R.id.flowlayout).removeView(child)
                                        break
                                    }
                                }
                            }

                        }
                }
            }


        }
    }

   /**
    * Steps in order: the plan-expired check, then the "mydeck_remove_folder_tag" emit with tag,
    * folder, workspace and user. On a successful ack, the database is updated, the chip is removed
    * on the main looper and a 2007 message is forwarded. A failed ack shows the server's message.
    */
   private fun emitAndRemoveTag(tag: String,position:Int,flowlayoutchild:View) {
        try {
            if (FolderInfoActivity.isplanExpired){
                Utils.showToast(requireActivity(), getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                return
            }
            val jsonObject=JSONObject();
            jsonObject.put("tag",tag);
            jsonObject.put("folder_id",folderModel.folder_id);
            jsonObject.put("workspace_id",WORKSPACEID);
            jsonObject.put("user_id",WORKSPACEUSERID);
            MessengerApplication.mSocket!!.emit("mydeck_remove_folder_tag",jsonObject, Ack { args ->
                if(args[0] != null){
                    val data=args[0] as JSONObject
                    if(data.optBoolean("success")){
                        // SimpleDateFormat writes milliseconds zero-padded to six digits, so 123
                        // ms past the second becomes 000123, not 123000. The result of
                        // Helper.localTimeToIndiaTime is used with !! as the row's update time.
                        val createdatetime= SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                            Calendar.getInstance().getTime()).toString();
                        var datetime=Helper.localTimeToIndiaTime(createdatetime);

                        GlobalScope.launch {
                            // The tag goes through the same routine that adds tags. When
                            // Helper.checkTagExists finds it in the stored string, that routine
                            // takes its removal branch, so the stored list loses it.
                            addOrUpdateMydeckFolderTags(JSONArray().put(tag),folderModel.folder_id,WORKSPACEID,WORKSPACEUSERID,datetime!!);
                        }

                        // JSONArray.remove shifts later entries down by one, so the entry is
                        // looked up by its text on the main thread, not by the click-time index.
                        val mhandler = Handler(Looper.getMainLooper());
                        // The ack callback runs on the socket client's thread, so the changes to
                        // tagsdata and the views are posted to the main looper.
                        mhandler.post {
                            for (k in 0 until tagsdata.length()) {
                                if (tagsdata.get(k).toString().replace("\"".toRegex(), "").trim { it <= ' ' } == tag) {
                                    tagsdata.remove(k)
                                    break
                                }
                            }
                            // Clears the tag entry field and removes the exact chip view that was
                            // clicked, passed in by the click listener.
                            requireView().findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text!!.clear();
                            requireView().findViewById<FlowLayout>(R.id.flowlayout).removeView(flowlayoutchild)
                        }

                        // Forwards the same request payload with code 2007, the code uiHandler
                        // uses for tag removal.
                        if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(2007,jsonObject).sendToTarget();

                    }else{
                        Utils.showToast(requireActivity(), data.optString("message"))

                    }
                }
            });
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    /**
     * Null, empty, whitespace-only and the literal text null are dropped after trimming.
     * Duplicates are not checked here. The work is posted to the main looper so the handler and
     * ack threads can call this method. The posted block appends the untrimmed tag to tagsdata and
     * adds a chip.
     */
    private fun addTagView(tag: String?) {
        if(tag.isNullOrEmpty()) return;
        if (tag!!.trim { it <= ' ' }.length != 0 && tag.trim { it <= ' ' } != "null") {
            val handler = Handler(Looper.getMainLooper());
            handler.post {
                tagsdata.put(tag);
                val flowLayoutView: View = LayoutInflater.from(activity).inflate(R.layout.tag_item, null);
                val tv: TextView = flowLayoutView.findViewById(R.id.tvTagName);
                // Outer quotes are stripped for display, and three spaces pad each side. The click
                // lookups trim that padding again: a quoted ab shows as "   ab   " and matches as
                // ab.
                tv.setText("   " + tag.replace("^\"+|\"+$".toRegex(), "") + "   ");
                // The raw string is kept as the view tag so the 2007 branch of uiHandler can find
                // this chip.
                flowLayoutView.setTag(tag)
                // Chips are 40 dp tall with 5 dp side margins. At density 2.0, dip2px gives 40 × 2
                // + 0.5 = 80.5, truncated to 80 px.
                val height = dip2px(requireActivity(), 40f)
                val lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, height
                )
                lp.setMargins(
                    dip2px(requireActivity(), 5f),
                    0,
                    dip2px(requireActivity(), 5f),
                    0
                );
                // The label and the close icon run the same lookup. The first tagsdata entry whose
                // text, with all quotes removed and trimmed, equals the trimmed label is sent to
                // emitAndRemoveTag with its index and this chip. No match means nothing is
                // emitted, and a disconnected socket only shows a toast.
                tv.setOnClickListener {
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                        if (tagsdata != null && tagsdata.length() > 0) {
                            val size = tagsdata.length();
                            for (k in 0 until size) {
                                try {
                                    val mtag = tagsdata.get(k).toString().replace("\"".toRegex(), "")
                                        .trim { it <= ' ' };

                                    if (mtag == tv.text.toString().trim { it <= ' ' }) {
                                        emitAndRemoveTag(
                                            tv.text.toString().trim { it <= ' ' },
                                            k, flowLayoutView);
                                        break;
                                    }
                                } catch (e: java.lang.Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        }
                    } else {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )
                    }
                }

                // Same connection check and lookup as the label's listener, so tapping the icon or
                // the text removes the tag the same way.
                val ivClose = flowLayoutView.findViewById<ImageView>(R.id.ivClose);
                ivClose.setOnClickListener {

                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                        if (tagsdata != null && tagsdata.length() > 0) {
                            val size = tagsdata.length();
                            for (k in 0 until size) {
                                try {
                                    var mtag = tagsdata.get(k).toString().replace("\"".toRegex(), "")
                                        .trim { it <= ' ' };
                                    if (mtag == tv.text.toString().trim { it <= ' ' }) {

                                        emitAndRemoveTag(
                                            tv.text.toString().trim { it <= ' ' },
                                            k, flowLayoutView);
                                        break;
                                    }
                                } catch (e: java.lang.Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                        }
                    } else {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )
                    }

                }
                // Appends the chip at the end of the flow layout using the 40 dp height and
                // margins built above.
                requireView()!!.findViewById<FlowLayout>(R.id.flowlayout)
                    .addView(flowLayoutView, lp)
            }

        }
    }

    /**
     * Waits for the first global layout of rlParentView and records its height. The listener then
     * removes itself, so the scroll view is sized once, to 20% of that height: 1234 px gives
     * 246.8, truncated to 246.
     */
    private fun setHeight() {
        requireView()!!.findViewById<RelativeLayout>(R.id.rlParentView).viewTreeObserver
            .addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    height =requireView()!!.findViewById<RelativeLayout>(R.id.rlParentView).height;
                    requireView()!!.findViewById<RelativeLayout>(R.id.rlParentView).viewTreeObserver
                        .removeOnGlobalLayoutListener(this);
                    val layoutParams = requireView()!!.findViewById<ScrollView>(R.id.scrollView).layoutParams;
                    layoutParams.height = (height * 0.2).toInt();
                    requireView()!!.findViewById<ScrollView>(R.id.scrollView).layoutParams = layoutParams;
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so viewModel and the view exist and viewLifecycleOwner can
        // scope the observers registered below.
        linearLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        requireView()!!.findViewById<RecyclerView>(R.id.rcvCommentList).layoutManager = linearLayoutManager;

        requireView()!!.findViewById<ImageView>(R.id.ivSendMessage).setOnClickListener(this);
        requireView()!!.findViewById<PoppinsMediumTextView>(R.id.tvAddTagButton).setOnClickListener(this);
        // On the IME done action, blank input returns without a toast, and otherwise the raw text
        // is emitted when the socket is connected. Returning false reports the action as not
        // consumed.
        requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag)
            .setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, mevent ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }.isEmpty()){
                        return@OnEditorActionListener false
                    }
                    if(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }.length == 0){
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.max_1_character_for_tag)
                        )
                        return@OnEditorActionListener false
                    }
                    if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                        emitAndaddTag(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString())
                    }else{
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )
                    }
                    return@OnEditorActionListener false
                }
                false
            })

        // Every text change resizes the bottom bar from the comment field's current line count.
        requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setTheMessageBoxSize(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).lineCount)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Both observers and the layout listener are registered here, after the listeners, so
        // their first deliveries find the views wired.
        getTheCommentData();
        addTheFlowLayoutViews()
        setHeight()
    }

    /**
     * A tag whose trimmed text equals a trimmed, quote-free tagsdata entry is rejected before any emit. Input
     * with commas becomes several tags. Blank pieces are dropped but pieces are not trimmed, so
     * "a, ,b" sends "a" and "b", while "a, b" sends "a" and " b".
     */
    private fun emitAndaddTag(tag: String) {
        try {
            if (FolderInfoActivity.isplanExpired){
                Utils.showToast(requireActivity(), getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                return
            }

            // The whole input is compared before any comma split, so "a,b" is matched as one
            // string against each stored entry.
            if (tagsdata != null && tagsdata.length() > 0) {
                val size = tagsdata.length();
                for (k in 0 until size) {
                    val mtag = tagsdata.get(k).toString().replace("\"".toRegex(), "")
                        .trim { it <= ' ' };
                    if (mtag == tag.trim { it <= ' ' }) {
                        Utils.showToast(requireActivity(), getString(R.string.Tag_already_exists))
                        return;
                    }
                }
            }
            val array = JSONArray()
            if (tag.contains(",")) {
                val array2: Array<String> = tag.split(",").toTypedArray();
                if (array2.size > 0) {
                    for (i in array2.indices) {
                        if (array2[i] == null || array2[i].trim { it <= ' ' }.length == 0) {
                        } else {
                            array.put(array2[i]);
                        }
                    }
                }
            } else {
                array.put(tag);
            }
            var jsonObject=JSONObject();
            // "tags" is sent as the text of the JSON array, for example '["a"," b"]', not as a
            // nested array; the 2006 branch of uiHandler parses that same text.
            jsonObject.put("tags",array.toString());
            jsonObject.put("folder_id",folderModel.folder_id);
            jsonObject.put("workspace_id",WORKSPACEID);
            jsonObject.put("user_id",WORKSPACEUSERID);
            MessengerApplication.mSocket!!.emit("mydeck_add_folder_tag",jsonObject, Ack { args ->
                if(args[0] != null){
                    val data=args[0] as JSONObject
                    if(data.optBoolean("success")){
                        val mhandler = Handler(Looper.getMainLooper());
                        // addTagView filters each sent tag again, so blank or "null" pieces never
                        // become chips.
                        mhandler.post {
                            // One chip per sent tag, then the field is cleared.
                            for (i in 0 until array.length()) addTagView(array.optString(i))
                            requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text!!.clear()
                        }

                        val createdatetime= SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                            Calendar.getInstance().getTime()).toString();
                        var datetime=Helper.localTimeToIndiaTime(createdatetime);

                        GlobalScope.launch {
                            // Writes the sent tags into the local row in the background; a tag
                            // already present in the stored string is taken out instead of added.
                            addOrUpdateMydeckFolderTags(array,folderModel.folder_id,WORKSPACEID,WORKSPACEUSERID,datetime!!);
                        }
                        // Forwards the payload with code 2006, whose string "tags" field matches
                        // what the 2006 branch of uiHandler parses.
                        if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(2006,jsonObject).sendToTarget();

                    }else{
                        Utils.showToast(requireActivity(), data.optString("message"))

                    }
                }
            });
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Blocking database calls, so callers run it inside GlobalScope.launch. Tags are stored as
     * comma-separated text per folder and workspace. Each tag in the array that
     * Helper.checkTagExists finds is removed, and each it does not find is appended, so the
     * routine serves both adding and removing tags.
     */
    public fun addOrUpdateMydeckFolderTags(array: JSONArray, folderid: Int, workspaceId: String, workspaceUserid: String,created_at_time:String) {
        if(MessengerApplication.dataBase!!.myDeckFolderTagsDAO.checkFolderTagsExists(folderid,workspaceId) > 0 ){

            var mystagsstirng=MessengerApplication.dataBase!!.myDeckFolderTagsDAO.getTheMyDeckFolderTags(folderid,workspaceId);
            // A blank stored value is replaced outright by the array text with brackets and outer
            // quotes removed: ["a"] with quotes becomes a.
            if(mystagsstirng == null || mystagsstirng.trim { it <= ' ' }.length == 0){
                mystagsstirng=array.toString().replace("[","").replace("]","").replace("^\"+|\"+$".toRegex(), "")
            }else{
                for(k in 0 until array.length()){
                    val mtags=array.get(k).toString().trim { it <= ' ' };
                    if(!Helper.checkTagExists(mystagsstirng,mtags)){
                        // A comma is added first when the string has none: stored a plus b becomes
                        // a, then a,b,; stored a,b, plus c becomes a,b,c,.
                        if(mystagsstirng.contains(",") == false){
                            mystagsstirng += ",";
                        }
                        mystagsstirng += mtags+",";
                    }else{
                        // Helper.checkTagExistsAndRemove returns the stored string without that
                        // tag, and the !! throws if it returns null.
                        mystagsstirng=Helper.checkTagExistsAndRemove(mystagsstirng, mtags)!!;
                    }
                }
            }

            MessengerApplication.dataBase!!.myDeckFolderTagsDAO.updateMydeckFolderTag(mystagsstirng.replace("[","").replace("]",""),created_at_time,folderid,workspaceId);
        }else{
            var messegeTag=MyDeckFolderTags();
            messegeTag.created_at=created_at_time;
            messegeTag.updated_at=created_at_time;
            messegeTag.workspace_id=workspaceId.trim();
            // A new row keeps the quotes from the array text, so ["a"] is stored with its quotes;
            // the tag observer and the chip code strip them again when reading.
            messegeTag.tags=array.toString().replace("[","").replace("]","");
            messegeTag.folder_id=folderid;
            MessengerApplication.dataBase!!.myDeckFolderTagsDAO.insert(messegeTag);
        };
    }

    /**
     * More than two lines sets the groupProfilePic dimension, exactly two sets
     * galleryDocLinkItemheight, and zero or one sets signUpFieldSize. The bar's params must be
     * RelativeLayout.LayoutParams, or the cast throws and the exception is only printed.
     */
    private fun setTheMessageBoxSize(line_count: Int) {
        try {
            if (line_count > 2) {
                val layoutParams =
                    requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams as RelativeLayout.LayoutParams

                layoutParams.height = resources.getDimensionPixelSize(R.dimen.groupProfilePic);
                requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams =
                    layoutParams;

            }else if (line_count > 1) {
                val layoutParams =
                    requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams as RelativeLayout.LayoutParams

                layoutParams.height =
                    resources.getDimensionPixelSize(R.dimen.galleryDocLinkItemheight);
                requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams = layoutParams;


            } else {
                val layoutParams =
                    requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams as RelativeLayout.LayoutParams

                layoutParams.height = resources.getDimensionPixelSize(R.dimen.signUpFieldSize)
                requireView()!!.findViewById<RelativeLayout>(R.id.rlBottomView).layoutParams = layoutParams;

            }

        }catch (e:java.lang.Exception){
            Helper.printExceptions(e);
        }
    }

    /**
     * The observer uses the fragment view's lifecycle owner, so it is removed when the view is
     * destroyed. An empty list leaves the current rows and views
     * unchanged.
     */
    fun getTheCommentData() {
        viewModel!!.userRepository.getMyDeckFolderComments(folderModel.folder_id, WORKSPACEID)
            .observe(viewLifecycleOwner) { data: List<CommentModel>? ->
                if (!data!!.isEmpty()) {
                    // The cast needs the repository to deliver an ArrayList; any other List type
                    // throws here.
                    models = data as ArrayList<CommentModel>
                    if (models != null && models!!.size > 0) {
                        // The first non-empty list builds the adapter and attaches it. Later lists
                        // reset its data and redraw all rows.
                        if (fileCommentAdapter == null) {
                            fileCommentAdapter = FileCommentAdapter(requireActivity(), models)
                            requireView()!!.findViewById<RecyclerView>(R.id.rcvCommentList).adapter = fileCommentAdapter
                        } else {
                            fileCommentAdapter!!.setData(models)
                            fileCommentAdapter!!.notifyDataSetChanged()
                        }

                        requireView()!!.findViewById<ImageView>(R.id.ivNodata).visibility = View.GONE;
                        requireView()!!.findViewById<PoppinsMediumTextView>(R.id.tvNoNotes).visibility = View.GONE;
                        updateTheAdapterCalled = true;
                        // Each non-empty emission calls updateAdapter, which posts a new
                        // one-minute refresh chain on handler.
                        updateAdapter();
                        settheViews = true
                    } else {
                        settheViews = false
                        updateTheAdapterCalled = false
                        requireView()!!.findViewById<PoppinsMediumTextView>(R.id.tvNoNotes).visibility = View.VISIBLE;
                        requireView()!!.findViewById<ImageView>(R.id.ivNodata).visibility = View.VISIBLE;

                    }

                }
            }
    }

    private fun addTheFlowLayoutViews() {
        try {
            viewModel!!.userRepository.getMyDeckFolderTags(folderModel.folder_id, WORKSPACEID)
                .observe(viewLifecycleOwner) {data: String? ->
                    if(data != null && data.length>0){
                        tagsdata= JSONArray();
                        requireView()!!.findViewById<FlowLayout>(R.id.flowlayout).removeAllViews();


                        // Splitting "a,b," gives a, b and an empty piece. The empty piece and any
                        // "null" piece are skipped, so two chips are added. Each chip and its
                        // tagsdata entry arrive through later main-looper posts.
                        if(data.contains(",")){
                           val mtags:Array<String> = data.split(",").toTypedArray()
                            for(k in mtags.indices) {
                                if(mtags[k] != null && mtags[k].trim { it <= ' ' }.length > 0 && mtags[k].trim { it <= ' ' } != "null") {
                                    addTagView(mtags[k])
                                }
                            }
                        } else{
                            addTagView(data)
                        }

                    }
                }
        }catch (e:java.lang.Exception){
            Helper.printExceptions(e);
        }
    }

    override fun onClick(view: View?) {
        val viewID = view?.id
        // The add-tag button needs a non-blank field and a connected socket. It passes the
        // untrimmed text, so emitAndaddTag's comma split sees the spaces.
        if(viewID!= null && viewID == R.id.tvAddTagButton){
            if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
            return
        }
            mLastClickTimePopup = SystemClock.elapsedRealtime()
            if(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString().trim { it <= ' ' }.length == 0){
                Utils.showToast(requireActivity()," Please enter tag for atleast 1 characters")
                return
            }
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                emitAndaddTag(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.tvAddTag).text.toString())
            }else{
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
            }
        }else if(viewID != null && viewID == R.id.ivSendMessage){

            // The send button shares the 800 ms window with the add-tag button. With a connected
            // socket, a blank comment does nothing and shows no toast.
            if (SystemClock.elapsedRealtime() - mLastClickTimePopup < 800) {
                return
            }
            mLastClickTimePopup = SystemClock.elapsedRealtime()
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {

                if(!requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).text.toString().isNullOrEmpty() && requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).text.toString().trim { it <= ' ' }.length != 0){
                    sendComment(requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).text.toString())
                    return
                }



            }else{
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.Check_network_connection)
                )
            }
        }
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
     * 0.5 = 8.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The first refresh runs 60 s after the call, and each run reposts itself only while models is
     * non-empty. fileCommentAdapter!! relies on the observer having built the adapter for any
     * non-empty list.
     */
    fun updateAdapter() {
        if (handler != null)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (models != null && models!!.size > 0) {
                        fileCommentAdapter!!.notifyDataSetChanged()

                        if (handler != null) handler.postDelayed(this, 60000L);
                    }

                }
            }, 60000L);
    }
    /**
     * Checks the plan first, then builds a payload with the trimmed comment. The comment field is
     * cleared through a main-looper post before any ack arrives. On a successful ack, the comment
     * is stored locally, forwarded as 2005, and the refresh is started if it has not been.
     */
    private fun sendComment(comment: String) {

        try {
            if (FolderInfoActivity.isplanExpired){
                Utils.showToast(requireActivity(), getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                return
            }
            val simpleDateFormat =   SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
            var createdatetime = simpleDateFormat.format(System.currentTimeMillis())
            // The timestamp goes through Helper.localDateToIndiaDate and is used for both
            // created_at and updated_at in the forwarded payload.
            createdatetime = Helper.localDateToIndiaDate(createdatetime);
            val jsonObject = JSONObject();
            // Holds the trimmed comment and its time. On success it replaces the plain "comment"
            // string in the payload forwarded as 2005.
            val oBJECT=JSONObject()
            oBJECT.put("comment", comment.trim { it <= ' ' })
            oBJECT.put("time", createdatetime)
            jsonObject.put("comment", comment.trim { it <= ' ' })
            jsonObject.put("folder_id", folderModel.folder_id);
            jsonObject.put("user_id", WORKSPACEUSERID);
            jsonObject.put("workspace_id", WORKSPACEID);
            val handler = Handler(Looper.getMainLooper());
            handler.post {
                requireView()!!.findViewById<PoppinsRegularEditText>(R.id.etCommentText).text!!.clear()
            }

                MessengerApplication.mSocket!!.emit("mydeck_add_folder_comment", jsonObject, Ack { args ->

                    try {
                        if (args[0] != null) {
                            val data = args[0] as JSONObject
                            if (data.optBoolean("success")) {
                                    jsonObject.put("created_at", createdatetime)
                                jsonObject.put("updated_at", createdatetime)
                                jsonObject.put("comment", oBJECT)
                                jsonObject.put("updated_at", createdatetime)



                                val createdatetime1 = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                                    Locale.getDefault()
                                ).format(Calendar.getInstance().time).toString()
                                val datetime = Helper.localTimeToIndiaTime(createdatetime1)
                                GlobalScope.launch {

                                // A row is inserted only if no comment with the ack's comment_id
                                // exists for that folder and workspace. Integer.parseInt throws
                                // inside the coroutine when WORKSPACEUSERID is not numeric.
                                if (MessengerApplication.dataBase!!.myDeckFolderDAO.checkFolderCommentIdExist(
                                        data.optInt("comment_id"), data.optInt("folder_id"), WORKSPACEID
                                    ) <= 0
                                ) {
                                    val comment_ = MyDeckFolderComment()
                                    comment_.comment_id = data.optInt("comment_id")
                                    comment_.user_id = Integer.parseInt(
                                        WORKSPACEUSERID
                                    )
                                    comment_.comment = data.optString("comment")
                                    comment_.folder_id = data.optInt("folder_id")
                                    comment_.workspace_id = WORKSPACEID.trim()
                                    // created_at comes from the ack's "time" field, and updated_at
                                    // from the time formatted after the ack.
                                    comment_.created_at = data.optString("time")
                                    comment_.updated_at = datetime!!
                                    MessengerApplication.dataBase!!.myDeckFolderCommentsDAO.insert(
                                        comment_
                                    )
                                }
                            }

                                if (HandlerHolder.mydeckFolderFiles != null) HandlerHolder.mydeckFolderFiles.obtainMessage(2005,jsonObject).sendToTarget();

                                // Starts the one-minute refresh when the comment observer has not
                                // already started it.
                                if(updateTheAdapterCalled == false){
                                    updateAdapter()
                                }
                            } else {
                                Utils.showToast(
                                    requireActivity(),
                                    data.optString("message")
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)

                    }

                })

        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }



    }

}
