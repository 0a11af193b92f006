/*
 * Shows a profile's shared content in three tabs (media, documents and links), each hosted as a
 * child fragment inside one container. onCreateView reads the profile id and workspace ids from
 * the arguments and publishes uiHandler in HandlerHolder.currentViewpager. It then calls
 * initviews, which wires the three tab labels and opens the media tab. A tab click, or the page
 * becoming visible in a pager, goes through selectView to restyle the labels and openThefragment
 * to build the tab fragment, which addTheFragment fills with the shared ids and swaps into the
 * container. Each tab fragment gets activityHandler, whose messages carry a JSON item and open the
 * image viewer for it.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.R;

import org.json.JSONObject;

public class UserMediaFragment extends Fragment implements View.OnClickListener {

    /**
     * rootView also marks whether onCreateView has run, which setUserVisibleHint and
     * addTheFragment check.
     */
    View rootView=null;
    TextView media_view,doc_view,link_view;
    FrameLayout container;
    /**
     * Tab codes compared by selectView and openThefragment. They are separate from the child
     * fragment tags "0", "1" and "2" that addTheFragment receives for media, documents and links.
     */
    public static int MEDIA=1;
    public static int DOC=2;
    public static int LINK=3;
    private long mLastClickTime = 0;
    /**
     * These hold color resource ids, not resolved colors. selectView resolves them through
     * ContextCompat each time it runs, and uses mediaSelectColor as a background drawable.
     */
    int unselectcolor,selectColor,mediaSelectColor;
    /**
     * user_id holds either the person id or the group id from the arguments, and is_group tells
     * which. WORKSPACE_USERID is the id Helper looks up for WORKSPACEID, and activityHandler
     * compares it with user_id to pick its viewer call.
     */
    String user_id,WORKSPACE_USERID,WORKSPACEID;
    SharedPreferences sharedPreferences;
    boolean is_group=false;
    boolean fragment_visible=false;
    Fragment fragment=null;
    /**
     * Tag of the tab last handed to addTheFragment; it starts at "0", the media tab's tag.
     */
    String fragment_tag="0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.profile_media_layout,container,false);
        // A person id wins over a group id, and an argument that is missing, empty or the text
        // "null" counts as absent. With user_id "null" and group_id "g7", user_id becomes "g7" and
        // is_group becomes true. With neither, both fields keep their prior values. getArguments()
        // must not be null here.
        if (getArguments().getString("user_id")!=null&&!getArguments().getString("user_id").isEmpty()&&!getArguments().getString("user_id").equals("null"))
        {
            user_id=getArguments().getString("user_id");
            is_group=false;
        }
        else  if (getArguments().getString("group_id")!=null&&!getArguments().getString("group_id").isEmpty()&&!getArguments().getString("group_id").equals("null")){
            user_id=getArguments().getString("group_id");
            is_group=true;
        }
        sharedPreferences=getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        WORKSPACEID=getArguments().getString("workspace_id");
        // Must run before initviews, because opening the first tab copies WORKSPACE_USERID into
        // the child's arguments.
        WORKSPACE_USERID= Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        // Published before the first tab opens, so code holding HandlerHolder.currentViewpager can
        // send what 1 to clear the child back stack. onDestroyView withdraws it again.
        HandlerHolder.currentViewpager= uiHandler;
        initviews();
        return  rootView;
    }



    /**
     * Pager visibility callback. Before onCreateView, rootView is null and nothing happens, since
     * initviews opens the media tab itself. Afterwards, each time the page becomes visible the tab
     * resets to media and a fresh media fragment is added, even if another tab was showing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(rootView!=null){
                selectView(MEDIA);
                openThefragment(MEDIA);
            }
        }
    }
    private void initviews(){
        media_view=rootView.findViewById(R.id.media_view);
        doc_view=rootView.findViewById(R.id.doc_view);
        link_view=rootView.findViewById(R.id.link_view);
        container=rootView.findViewById(R.id.container_frag_one);
        RelativeLayout actionBar=rootView.findViewById(R.id.actionBar);
        // The embedded screen's own action bar is hidden.
        actionBar.setVisibility(View.GONE);

        // Theme 2 uses white unselected text and the tabcolorselect highlight, while any other
        // theme uses the media_ resources. Selected text is white in both.
        unselectcolor= Theme.PRESENT_THEME==2 ? R.color.colorWhite : R.color.media_unselect_text_color;
        selectColor= Theme.PRESENT_THEME==2 ? R.color.colorWhite: R.color.colorWhite;
        mediaSelectColor=Theme.PRESENT_THEME==2 ?R.color.tabcolorselect : R.color.media_tab_select_color;
        media_view.setOnClickListener(this);
        doc_view.setOnClickListener(this);
        link_view.setOnClickListener(this);


        // Runs last so the views and color ids above are set before selectView reads them.
        selectView(MEDIA);
        openThefragment(MEDIA);


    }

    @Override
    public void onClick(View v) {

        // Each label both restyles the labels and adds a new child fragment. Tapping the already
        // selected tab therefore still replaces it with a fresh instance and another back stack
        // entry.
        switch (v.getId()){
            case R.id.media_view:
                selectView(MEDIA);
                openThefragment(MEDIA);
                break;

            case R.id.doc_view:
                selectView(DOC);
                openThefragment(DOC);
                break;

            case R.id.link_view:
                selectView(LINK);
                openThefragment(LINK);
                break;

        }
    }


    /**
     * Builds the fragment for a tab code and passes it activityHandler so its item taps come back
     * here; media, documents and links use tags "0", "1" and "2". Any other code does nothing and
     * leaves this.fragment unchanged.
     */
    private void openThefragment(int tab) {
        if(tab==MEDIA){
            ImageVideFragment imagevideofragment = new ImageVideFragment();
            imagevideofragment = ImageVideFragment.newInstance(activityHandler);
            this.fragment=imagevideofragment;
            if (imagevideofragment!=null){
                addTheFragment(imagevideofragment,"0");
            }

        }else if(tab==DOC){
            DocumentViewFragment documentViewFragment=new DocumentViewFragment();
            documentViewFragment=DocumentViewFragment.newInstance(activityHandler);
            this.fragment=documentViewFragment;
            if (documentViewFragment!=null){
                addTheFragment(documentViewFragment,"1");
            }
        }else if(tab==LINK){
            LinkViewFragment linkViewFragment=new LinkViewFragment();
            linkViewFragment=LinkViewFragment.newInstance(activityHandler);
            this.fragment=linkViewFragment;
            if (linkViewFragment!=null){
                addTheFragment(linkViewFragment,"2");
            }
        }
    }

    /**
     * The arguments bundle has to be attached before commit, because the child reads user_id,
     * is_group and the workspace ids from it. The transaction uses this fragment's child fragment
     * manager, and every tab switch adds a back stack entry. uiHandler and onDestroyView pop those
     * entries later.
     */
    private void addTheFragment(Fragment fragment,String tag){
        try {
            // Re-finds the container if the field was never set. rootView must already be
            // inflated, or this lookup throws and the catch below prints it.
            if (container==null){
                container = rootView.findViewById(R.id.container_frag_one);
            }
            if (container!=null&&rootView!=null){
                this.fragment_tag=tag;
                Bundle bundle=new Bundle();
                bundle.putString("user_id",user_id);
                bundle.putBoolean("is_group",is_group);
                bundle.putString("workspace_id",WORKSPACEID);
                bundle.putString("workspace_userid",WORKSPACE_USERID);
                fragment.setArguments(bundle);
                FragmentTransaction transaction=getChildFragmentManager()
                        .beginTransaction();
                // The whole transaction is recorded as one entry, so popping it undoes the replace
                // and restores the previous tab fragment.
                transaction.addToBackStack(null);
                transaction.replace(R.id.container_frag_one,fragment,tag);
                transaction.commit();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Handles only what 1 and ignores other codes. popBackStack only queues a pop, so the count
     * stays the same during the loop and one pop is queued per entry: with three entries, three
     * pops run after the loop returns, emptying the stack.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                for (int i=0;i<getChildFragmentManager().getBackStackEntryCount();i++){
                    getChildFragmentManager().popBackStack();
                }
            }

        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared reference only if it still points at this handler, so a handler that
        // another instance registered later is kept.
        if (HandlerHolder.currentViewpager==uiHandler){
            HandlerHolder.currentViewpager=null;
        }
        // Drops queued messages so none reaches this fragment after its views are gone.
        uiHandler.removeCallbacksAndMessages(null);
        try {
            FragmentManager fm=getChildFragmentManager();
            // Pops every queued tab transaction when the view goes away, so old tab fragments are
            // not left on the child back stack. Failures are only
            // printed.
            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    /**
     * Receives item taps from the tab fragments. Codes 0, 1 and 2 are handled the same way, and
     * other codes are ignored. msg.obj must be a JSONObject, or the cast throws.
     */
    Handler activityHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int event=msg.what;
            switch (event){
                case 0:
                    JSONObject profilejsonab1=(JSONObject)msg.obj;
                    // optInt gives 0 for a missing entity, and the viewer gets entity plus one, so
                    // entity 0 passes 1 and entity 1 passes 2.
                    int entity_position= profilejsonab1.optInt("entity");
                    // When the shown id equals WORKSPACE_USERID, the item's receiver_id and a true
                    // flag go to the viewer whatever the entity.
                    if (user_id.equals(WORKSPACE_USERID)){
                        Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                profilejsonab1.optString("file_path"), profilejsonab1.optString("rowid"),
                                profilejsonab1.optString("receiver_id"),entity_position+1,
                                true, WORKSPACEID,false);
                    }
                    else {
                        // Entity 0 passes this profile's id as the third argument and entity 1
                        // passes the item's receiver_id; any other entity opens nothing. A missing
                        // file_path or rowid arrives as an empty string from optString.
                        if (profilejsonab1.optInt("entity")==0){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab1.optString("file_path"), profilejsonab1.optString("rowid"), user_id,
                                    entity_position+1, false, WORKSPACEID,false);
                        }
                        else if (profilejsonab1.optInt("entity")==1){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab1.optString("file_path"), profilejsonab1.optString("rowid"), profilejsonab1.optString("receiver_id"),
                                    entity_position+1, false, WORKSPACEID,false);
                        }

                    }

                    break;

                // Same steps as code 0, for the same JSON keys.
                case 1:
                    JSONObject  profilejsonab=(JSONObject)msg.obj;
                    int entity_position2= profilejsonab.optInt("entity");
                    if (user_id.equals(WORKSPACE_USERID)){
                        Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                profilejsonab.optString("file_path"), profilejsonab.optString("rowid"),
                                profilejsonab.optString("receiver_id"),entity_position2+1,
                                true, WORKSPACEID,false);
                    }
                    else {
                        if (profilejsonab.optInt("entity")==0){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab.optString("file_path"), profilejsonab.optString("rowid"), user_id,
                                    entity_position2+1, false, WORKSPACEID,false);
                        }
                        else if (profilejsonab.optInt("entity")==1){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab.optString("file_path"), profilejsonab.optString("rowid"), profilejsonab.optString("receiver_id"),
                                    entity_position2+1, false, WORKSPACEID,false);
                        }

                    }
                    break;

                // Same steps as code 0, for the same JSON keys.
                case 2:
                    JSONObject  profilejsonab2=(JSONObject)msg.obj;
                    int entity_position3= profilejsonab2.optInt("entity");
                    if (user_id.equals(WORKSPACE_USERID)){
                        Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                profilejsonab2.optString("file_path"), profilejsonab2.optString("rowid"),
                                profilejsonab2.optString("receiver_id"),entity_position3+1,
                                true, WORKSPACEID,false);
                    }
                    else {
                        if (profilejsonab2.optInt("entity")==0){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab2.optString("file_path"), profilejsonab2.optString("rowid"), user_id,
                                    entity_position3+1, false, WORKSPACEID,false);
                        }
                        else if (profilejsonab2.optInt("entity")==1){
                            Navigation.getInstance().imageViewer(getActivity(),getActivity().getSupportFragmentManager(),
                                    profilejsonab2.optString("file_path"), profilejsonab2.optString("rowid"), profilejsonab2.optString("receiver_id"),
                                    entity_position3+1, false, WORKSPACEID,false);
                        }

                    }
                    break;

            }
        }
    };

    /**
     * Colors the chosen label with selectColor and the other two with unselectcolor, then gives
     * only the chosen one a background. Documents get mediaSelectColor, media gets
     * background_textview and links get right_cornres_background. getActivity() must be non-null
     * here, and a code other than 1, 2 or 3 changes nothing.
     */
    private void selectView(int position){
        if(position==DOC){
            doc_view.setTextColor(ContextCompat.getColor(getActivity(),selectColor));
            media_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            link_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            doc_view.setBackground(ContextCompat.getDrawable(getActivity(),mediaSelectColor));
            media_view.setBackground(null);
            link_view.setBackground(null);
        }else if(position==MEDIA){
            media_view.setTextColor(ContextCompat.getColor(getActivity(),selectColor));
            doc_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            link_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            doc_view.setBackgroundColor(ContextCompat.getColor(getActivity(),unselectcolor));
            media_view.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_textview));
            link_view.setBackground(null);
            doc_view.setBackground(null);
        }else if(position==LINK){
            link_view.setTextColor(ContextCompat.getColor(getActivity(),selectColor));
            media_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            doc_view.setTextColor(ContextCompat.getColor(getActivity(),unselectcolor));
            doc_view.setBackgroundColor(ContextCompat.getColor(getActivity(),unselectcolor));
            media_view.setBackground(null);
            doc_view.setBackground(null);
            link_view.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.right_cornres_background));

        }

    }

}
