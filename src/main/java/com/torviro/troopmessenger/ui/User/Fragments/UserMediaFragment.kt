/*
 * Shows a three-tab panel (media, documents, links) for one workspace user or entity and swaps in
 * a child list fragment for whichever tab is tapped. Once the view exists, the theme decides the
 * tab colours, the three tab labels get click handling, and the media tab is highlighted and
 * loaded. Each tap runs the same two steps in order: selectView restyles the labels, then
 * openThefragment builds a fresh child fragment that addTheFragment hands over to the activity's
 * fragment manager. The three id strings are shared by every child and are carried across
 * recreation through the saved instance state.
 */
package com.torviro.troopmessenger.ui.User.Fragments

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
import com.torviro.troopmessenger.databinding.ProfileMediaLayoutBinding
import com.torviro.troopmessenger.ui.Setting.Fragment.DocumentViewFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.ImageVideFragment
import com.torviro.troopmessenger.ui.Setting.Fragment.LinkViewFragment

/**
 * The three ids are passed unchanged to every child fragment, both as constructor arguments and in
 * its arguments bundle.
 */
class UserMediaFragment(var WORKSPACEID:String,var WORKSPACEUSERID:String,var ENTITYID:String) :
    Fragment(), View.OnClickListener{

    /**
     * The framework recreates fragments through a no-argument constructor, so the ids start empty
     * here and are refilled from saved state in onCreate.
     */
    constructor() : this("", "", "")

    lateinit var binding : ProfileMediaLayoutBinding
    var fragment : Fragment? = null
    /**
     * These colour fields hold resource ids, not resolved colours; selectView turns them into
     * colours or drawables with ContextCompat each time it runs.
     */
    var unselectcolor : Int = 0
    var selectColor : Int = 0
    var mediaSelectColor : Int = 0

    companion object{
        /**
         * Tab codes shared by onClick, selectView and openThefragment to pick the same tab in all
         * three.
         */
        var MEDIA : Int = 1
        var DOC : Int = 2
        var LINK : Int = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // If a key is absent, the elvis keeps whatever value the constructor supplied.
            WORKSPACEID = savedInstanceState.getString("state_workspace_id") ?: WORKSPACEID
            WORKSPACEUSERID = savedInstanceState.getString("state_workspace_userid") ?: WORKSPACEUSERID
            ENTITYID = savedInstanceState.getString("state_entity_id") ?: ENTITYID
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("state_workspace_id", WORKSPACEID)
        outState.putString("state_workspace_userid", WORKSPACEUSERID)
        outState.putString("state_entity_id", ENTITYID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater,R.layout.profile_media_layout, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.commonActionBar).visibility = View.GONE
        // On the dark theme, unselected labels use colorWhite; on any other theme they use
        // media_unselect_text_color.
        unselectcolor  =  if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.color.colorWhite
                    else
                        R.color.media_unselect_text_color
        selectColor = if(Theme.PRESENT_THEME == Theme.THEME_DARK)
                        R.color.colorWhite
                    else
                        R.color.colorWhite
        mediaSelectColor = if(Theme.PRESENT_THEME == Theme.THEME_DARK)
                         R.color.tabcolorselect
                     else
                         R.color.media_tab_select_color

        requireView().findViewById<TextView>(R.id.media_view).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.doc_view).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.link_view).setOnClickListener(this)
        // Highlight first and then load, the same order the click handler uses, so the media tab
        // is already marked when its list appears.
        selectView(MEDIA)
        openThefragment(MEDIA)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, and the tap is ignored.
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
     * Each call creates a new child instance rather than reusing the one held in fragment; an
     * unknown code leaves fragment unchanged and adds nothing.
     */
    private fun openThefragment(cliked_view : Int){
        when(cliked_view){
            MEDIA ->{
                fragment = ImageVideFragment(WORKSPACEID, WORKSPACEUSERID,0, ENTITYID)
                // The tags "0", "1" and "2" match the media, document and link tabs in that order.
                addTheFragment(fragment!!,"0")
            }
            DOC->{
                fragment = DocumentViewFragment(WORKSPACEID, WORKSPACEUSERID,0, ENTITYID)
                addTheFragment(fragment!!,"1")
            }
            LINK->{
                fragment = LinkViewFragment(WORKSPACEID, WORKSPACEUSERID,0, ENTITYID)
                addTheFragment(fragment!!,"2")
            }
        }
    }

    private fun addTheFragment(fragment: Fragment, position : String) {
        try{
            // The same ids are also put in the arguments bundle under fixed keys; is_group is
            // always 1 here, whichever tab is opened.
            val bundle = Bundle()
            bundle.putString("user_id",ENTITYID)
            bundle.putInt("is_group",1)
            bundle.putString("workspace_id", WORKSPACEID)
            bundle.putString("workspace_userid", WORKSPACEUSERID)
            fragment.arguments = bundle

            // This goes through the activity's fragment manager, not childFragmentManager, so
            // container_frag_one is looked up in the activity. Each replace is pushed onto the
            // back stack, the first media load included, so Back steps through earlier tab
            // contents.
            requireActivity().supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container_frag_one, fragment, position)
                .commit()
        }   catch (e: Exception){
            // Any failure while building or committing the transaction is only logged; the label
            // styling from selectView has already changed by then.
            Helper.printExceptions(e)
        }
    }

    /**
     * Gives the chosen label the selected text colour and a highlight background, and gives the
     * other two the unselected colour and no background. In the document branch the highlight
     * drawable comes from mediaSelectColor; the media and link branches use fixed drawables.
     */
    private fun selectView(cliked_view: Int) {

        when(cliked_view)
        {
            DOC->{
                requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(), selectColor))
                requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))
                requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))

                requireView().findViewById<TextView>(R.id.doc_view).background = ContextCompat.getDrawable(requireActivity(),
                    mediaSelectColor)
                requireView().findViewById<TextView>(R.id.media_view).background = null
                requireView().findViewById<TextView>(R.id.link_view).background = null
            }
            MEDIA->{
                requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(), selectColor))
                requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))
                requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))
                // doc_view is given a colour background first, but the null assignment below runs
                // later, so it ends up with no background.
                requireView().findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(requireActivity(),unselectcolor))

                requireView().findViewById<TextView>(R.id.media_view).background = ContextCompat.getDrawable(requireActivity(),
                    R.drawable.background_textview)
                requireView().findViewById<TextView>(R.id.link_view).background = null
                requireView().findViewById<TextView>(R.id.doc_view).background = null
            }
            LINK->{
                requireView().findViewById<TextView>(R.id.link_view).setTextColor(ContextCompat.getColor(requireActivity(), selectColor))
                requireView().findViewById<TextView>(R.id.media_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))
                requireView().findViewById<TextView>(R.id.doc_view).setTextColor(ContextCompat.getColor(requireActivity(), unselectcolor))
                // As in the media branch, doc_view's colour background is replaced by null a few
                // lines later.
                requireView().findViewById<TextView>(R.id.doc_view).setBackgroundColor(ContextCompat.getColor(requireActivity(),unselectcolor))

                requireView().findViewById<TextView>(R.id.media_view).background = null
                requireView().findViewById<TextView>(R.id.doc_view).background = null
                requireView().findViewById<TextView>(R.id.link_view).background = ContextCompat.getDrawable(requireActivity(),
                    R.drawable.right_cornres_background)
            }
        }
    }
}
