/*
 * Hosts a three-tab strip for media, documents and links on a group profile screen, and puts the
 * matching child list into R.id.container_frag_one. The workspace, workspace-user and entity ids
 * come from the constructor. If they are empty, onCreateView takes them from GroupProfileActvity's
 * shared fields instead. onViewCreated hides the common action bar, picks colours for the theme,
 * and opens the media tab. Each tap calls selectView to restyle the three labels, then
 * openThefragment to build a new child fragment with the ids. addTheFragment hands that child over
 * with an argument bundle, in a replace transaction that goes on the back stack.
 */
package com.torviro.troopmessenger.ui.group.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.databinding.ProfileMediaLayoutBinding
import com.torviro.troopmessenger.ui.Setting.Fragment.DocumentViewFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.ImageVideFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.LinkViewFragment
import com.torviro.troopmessenger.ui.group.GroupProfileActvity

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. The framework
 * uses it when it re-creates the fragment, and such an instance starts with empty ids, zero
 * status, role and type, and a fresh Group.
 */
class UserMediaFragment(
    workspace_id: String = "",
    workspace_userid: String = "",
    entity_id:String = "",
    groupData:Group = Group(),
    userStaus:Int = 0,
    userRole:Int = 0,
    groupType:Int = 0
) : Fragment(),View.OnClickListener {


    /**
     * onClick, selectView and openThefragment all compare against these tab codes. They are var,
     * so reassigning one changes what all three methods match.
     */
    companion object{
        var MEDIA = 1
        var DOC = 2
        var LINK = 3
    }
    /**
     * These ids reach each child fragment twice: as constructor arguments in openThefragment, and
     * in the argument bundle built by addTheFragment.
     */
    var WORKSPACEID = workspace_id
    var WORKSPACEUSERID = workspace_userid
    var ENTITYID = entity_id
    var GROUP_MEMBER_STATUS = 0
    var GROUP_MEMBERE_ROLE = 0
    var GROUP_TYPE = 0

    lateinit var binding : ProfileMediaLayoutBinding
    /**
     * These hold colour resource ids, not colour values, and selectView resolves them through
     * ContextCompat. They stay 0 until onViewCreated sets them, so selectView must not run before
     * that.
     */
    var selectColor = 0
    var unselectcolor = 0
    init {
        GROUP_MEMBER_STATUS = userStaus
        GROUP_MEMBERE_ROLE = userRole
        GROUP_TYPE = groupType
    }
    var mediaSelectColor = 0
    var fragment : Fragment? = null
    var groupData = groupData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment the system restores (rotation, process death) is made without ids, after the
        // host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = GroupProfileActvity.WORKSPACEID
            WORKSPACEUSERID = GroupProfileActvity.WORKSPACEUSERID
            ENTITYID = GroupProfileActvity.ENTITYID
        }
        binding = DataBindingUtil.inflate(inflater,R.layout.profile_media_layout,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() is valid here because onCreateView has already returned the binding root.
        requireView().findViewById<RelativeLayout>(R.id.commonActionBar).visibility =  View.GONE
        unselectcolor = if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.media_unselect_text_color
        selectColor = if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.colorWhite else R.color.colorWhite

        mediaSelectColor = if(Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.tabcolorselect else R.color.media_tab_select_color

        requireView().findViewById<TextView>(R.id.media_view).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.doc_view).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.link_view).setOnClickListener(this)

        // Media is selected and loaded on every view creation, so a re-created view always opens
        // on the media tab, whichever tab was shown before.
        selectView(MEDIA)
        openThefragment(MEDIA)

    }

    /**
     * A null view, or any id other than the three tab labels, does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.media_view -> {
                selectView(MEDIA)
                openThefragment(MEDIA)
            }
            R.id.doc_view -> {
                selectView(DOC)
                openThefragment(DOC)
            }
            R.id.link_view -> {
                selectView(LINK)
                openThefragment(LINK)
            }
        }
    }

    /**
     * The tapped tab gets selectColor text and a highlight background, and the other two get
     * unselectcolor text. In the MEDIA and LINK branches, doc_view gets a background colour and is
     * then set to null, and the null is what remains.
     */
    private fun selectView(cliked_view:Int){
        if(cliked_view == DOC){
            requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(),selectColor))
            requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))
            requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))

            requireView().findViewById<TextView>(R.id.doc_view).background = ContextCompat.getDrawable(requireActivity(),mediaSelectColor)
            requireView().findViewById<TextView>(R.id.media_view).background = null
            requireView().findViewById<TextView>(R.id.link_view).background= null


        }else if(cliked_view == MEDIA){
            requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(),selectColor))
            requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))
            requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))

            requireView().findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(requireActivity(),unselectcolor))
            requireView().findViewById<TextView>(R.id.media_view).background = ContextCompat.getDrawable(requireActivity(),R.drawable.background_textview)
            requireView().findViewById<TextView>(R.id.link_view).background= null
            requireView().findViewById<TextView>(R.id.doc_view).background= null


        }else if(cliked_view == LINK){
            requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(),selectColor))
            requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))
            requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(),unselectcolor))

            requireView().findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(requireActivity(),unselectcolor))
            requireView().findViewById<TextView>(R.id.media_view).background = null
            requireView().findViewById<TextView>(R.id.doc_view).background= null

            requireView().findViewById<TextView>(R.id.link_view).background = ContextCompat.getDrawable(requireActivity(),R.drawable.right_cornres_background)

        }
    }

    /**
     * Each call builds a new child instance and overwrites the fragment field. The children are
     * tagged "0", "1" or "2" for media, documents and links, and all three get the same literal 2
     * as their third argument.
     */
    private fun openThefragment(cliked_view:Int){
        if(cliked_view == MEDIA){
            fragment  = ImageVideFragment(WORKSPACEID,WORKSPACEUSERID,2,ENTITYID)
            addTheFragment(fragment!!,"0")
        }else if(cliked_view == DOC){
            fragment  = DocumentViewFragment(WORKSPACEID,WORKSPACEUSERID,2,ENTITYID)
            addTheFragment(fragment!!,"1")

        }else if(cliked_view == LINK){
            fragment  = LinkViewFragment(WORKSPACEID,WORKSPACEUSERID,2,ENTITYID)
            addTheFragment(fragment!!,"2")
        }
    }

    /**
     * The bundle repeats the ids under user_id, workspace_id and workspace_userid, and adds
     * is_group as 1.
     */
    private fun addTheFragment(fragment: Fragment, position: String){
        try {
            var bundle = Bundle()
            bundle.putString("user_id",ENTITYID)
            bundle.putInt("is_group",1)
            bundle.putString("workspace_id",WORKSPACEID)
            bundle.putString("workspace_userid",WORKSPACEUSERID)

            fragment.arguments =bundle

            // The transaction uses the activity's fragment manager, so container_frag_one is
            // looked up among the activity's views. addToBackStack means each tap adds one entry,
            // and Back steps through the tabs opened before, while the labels keep the latest
            // selection.
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.addToBackStack(null)

            fragmentTransaction.replace(R.id.container_frag_one,fragment,position)

            fragmentTransaction.commit()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }
}
