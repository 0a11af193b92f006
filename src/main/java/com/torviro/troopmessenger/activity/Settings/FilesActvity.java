/*
 * Shows a three-tab screen of media, documents and links for one workspace user. A tab click
 * recolors the labels in selectView and swaps the container's fragment through openThefragment and
 * addTheFragment, which pass the workspace ids as arguments. Fragments get activityHandler, and
 * its messages with what 0 to 2 open the image viewer for a JSON item. uiHandler is published in
 * HandlerHolder.currentViewpager so that a what==1 message can pop the fragment back stack;
 * onDestroy clears it again. The stored theme is applied before the layout is inflated, and on
 * Android 10 and later a system day/night switch recreates the screen unless an explicit theme was
 * chosen.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.profile.fragments.DocumentViewFragment;
import com.torviro.troopmessenger.activity.profile.fragments.ImageVideFragment;
import com.torviro.troopmessenger.activity.profile.fragments.LinkViewFragment;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

public class FilesActvity extends BaseAppCompactActivity implements View.OnClickListener {
    private long mLastClickTime = 0;
    ImageButton actionBack;
    TextView actionLable;
    TextView media_view,doc_view,link_view;
    FrameLayout container;
    String user_id;
    boolean is_group=false;
    /**
     * Tab identifiers shared by selectView and openThefragment; any other value makes both methods
     * do nothing.
     */
    public static int MEDIA=1,DOC=2,LINK=3;
    /**
     * These hold color resource ids, not resolved colors; initView sets them and selectView
     * resolves them with ContextCompat.getColor. When PRESENT_THEME is 2, the selected and
     * unselected text colors are both white, so only the background marks the active tab.
     */
    int selectColor,unselectcolor,mediaSelectColor;
    boolean fragment_visible = false;
    Fragment fragment = null;
    /**
     * Tag of the fragment last added: "0" media, "1" documents, "2" links; it changes only when
     * the container is found.
     */
    String fragment_tag="0";
    String WORKSPACEID;
    SharedPreferences sharedPreferences;
    /**
     * Derived in onCreate from WORKSPACEID through Helper and passed to every fragment as both
     * "user_id" and "workspace_userid".
     */
    String WORKSPACE_USERID;
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onConfigurationChanged does not depend on onCreate having loaded the preferences, so it
        // loads them lazily here.
        if (sharedPreferences==null)
            sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        // Below API 29 a day/night change is ignored here and the screen keeps its current look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Boolean themeSelected=sharedPreferences.getBoolean("theme_selected",false);

            Boolean theme_default=sharedPreferences.getBoolean("theme_default",false);

            // An explicit theme choice that is not the "default" one wins over the system mode, so
            // nothing is recreated.
            if (themeSelected==true && theme_default==false){
                return;
            }  else {
                // uiMode packs the device type and the night bits together, so only the normal
                // type matches. UI_MODE_TYPE_NORMAL is 0x01, NIGHT_NO is 0x10 and NIGHT_YES is
                // 0x20, so only uiMode 0x11 or 0x21 recreates; a car or TV type, or an undefined
                // night mode, falls through.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                        recreate();
                        break;
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                        recreate();
                        break;
                }
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);

        // setTheme has to come before setContentView so the layout inflates with the chosen style;
        // a stored theme of 1 means dark, and anything else, including a missing key, means light.
        if (sharedPreferences.getInt("theme",0)==1){
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.profile_media_layout);
        // setDefaultNightMode is process-wide, so this also sets the night mode of every other
        // activity to match the stored theme.
        if (sharedPreferences.getInt("theme",0)==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent bundle=getIntent();
        // getStringExtra returns null when the extra is absent, and that null then flows into the
        // user id lookup and the fragment arguments.
        WORKSPACEID=bundle.getStringExtra("workspace_id");
        Helper helper=Helper.getInstance();
        WORKSPACE_USERID=helper.getTheuserIdFromWorkspaceId(WORKSPACEID);
        // Marks this screen as the socket's current activity with code 6; onResume sets it again
        // whenever the screen returns to the foreground.
        AppSocket.SOCKET_OPENED_ACTIVITY= 6;
        // Publishes uiHandler globally so it can receive the pop request; onDestroy undoes this.
        HandlerHolder.currentViewpager=uiHandler;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSocket.SOCKET_OPENED_ACTIVITY= 6;
    }

    private void initView() {
        actionBack=findViewById(R.id.actionBack);
        actionLable=findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Files));
        actionBack.setOnClickListener(this);
        media_view=findViewById(R.id.media_view);
        doc_view=findViewById(R.id.doc_view);
        link_view=findViewById(R.id.link_view);
        container=findViewById(R.id.container_frag_one);
        media_view.setOnClickListener(this);
        doc_view.setOnClickListener(this);
        link_view.setOnClickListener(this);

        // The colors must be set before selectView(MEDIA) below, which reads them.
        unselectcolor=Theme.PRESENT_THEME==2 ? R.color.colorWhite : R.color.media_unselect_text_color;
        selectColor=Theme.PRESENT_THEME==2 ? R.color.colorWhite : R.color.colorWhite;
        mediaSelectColor = Theme.PRESENT_THEME==2 ? R.color.tabcolorselect : R.color.media_tab_select_color;

        // Media is the initial tab, and it becomes the first back stack entry.
        selectView(MEDIA);
        openThefragment(MEDIA);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionBack:
                // The toolbar back button goes through the same onBackPressed that empties the
                // fragment back stack.
                onBackPressed();
                break;
            case R.id.media_view:
                // Every tab click builds a new fragment and adds a back stack entry, even when the
                // same tab is tapped again.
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
            default:
                break;
        }
    }

    /**
     * Gives the chosen tab selectColor text and a highlighted background: a solid color for
     * documents, and a drawable for media and links. The other two tabs get unselectcolor text and
     * no background.
     */
    private void selectView(int tab){
        if (tab==DOC){
            doc_view.setTextColor(ContextCompat.getColor(this,selectColor));
            media_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            link_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            doc_view.setBackgroundColor(ContextCompat.getColor(this,mediaSelectColor));
            media_view.setBackground(null);
            link_view.setBackground(null);

        }else if (tab==MEDIA){
            media_view.setTextColor(ContextCompat.getColor(this,selectColor));
            doc_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            link_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            doc_view.setBackgroundColor(ContextCompat.getColor(this,unselectcolor));
            media_view.setBackground(ContextCompat.getDrawable(this,R.drawable.background_textview));
            link_view.setBackground(null);
            doc_view.setBackground(null);

        }else if (tab==LINK){
            link_view.setTextColor(ContextCompat.getColor(this,selectColor));
            media_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            doc_view.setTextColor(ContextCompat.getColor(this,unselectcolor));
            doc_view.setBackgroundColor(ContextCompat.getColor(this,unselectcolor));
            media_view.setBackground(null);
            doc_view.setBackground(null);
            link_view.setBackground(ContextCompat.getDrawable(this,R.drawable.right_cornres_background));

        }
    }
    /**
     * Builds a fresh fragment for the tab, wired to activityHandler, and shows it with tag "0",
     * "1" or "2" through addTheFragment.
     */
    private void openThefragment(int tab) {
        if (tab==MEDIA){
            ImageVideFragment media = new ImageVideFragment();
            media =ImageVideFragment.newInstance(activityHandler);
            fragment = media;
            if (fragment!=null) {
                addTheFragment(fragment,"0");
            }
        } else if (tab==DOC){
            DocumentViewFragment doc = new DocumentViewFragment();
            doc =DocumentViewFragment.newInstance(activityHandler);
            fragment = doc;
            if (fragment!=null) {
                addTheFragment(fragment,"1");
            }
        }else if (tab==LINK){
            LinkViewFragment link = new LinkViewFragment();
            link = LinkViewFragment.newInstance(activityHandler);
            fragment = link;
            if (fragment!=null) {
                addTheFragment(fragment,"2");
            }

        }
    }

    /**
     * Receives item taps from the fragments, and msg.obj must be a JSONObject or the cast throws.
     * All three cases open the image viewer with file_path, rowid, receiver_id and position
     * entity+1. For example, entity 4 gives position 5, and a missing entity gives optInt 0, so
     * position 1. The no-argument Handler binds to the looper of the thread that builds the
     * activity.
     */
    Handler activityHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    JSONObject media_object = (JSONObject) msg.obj;
                    int pos = media_object.optInt("entity");
                    Navigation.getInstance().imageViewer(FilesActvity.this, getSupportFragmentManager(),
                            media_object.optString("file_path"), media_object.optString("rowid"),
                            media_object.optString("receiver_id"),  pos+1,true,
                            WORKSPACEID,false);

                    break;
                case 1:
                    JSONObject media1 = (JSONObject) msg.obj;
                    int pos1 = media1.optInt("entity");
                    Navigation.getInstance().imageViewer(FilesActvity.this, getSupportFragmentManager(),
                            media1.optString("file_path"), media1.optString("rowid"),
                            media1.optString("receiver_id"),  pos1+1,true,
                            WORKSPACEID,false);

                    break;

                case 2:
                    JSONObject media2 = (JSONObject) msg.obj;
                    int pos2 = media2.optInt("entity");
                    Navigation.getInstance().imageViewer(FilesActvity.this, getSupportFragmentManager(),
                            media2.optString("file_path"), media2.optString("rowid"),
                            media2.optString("receiver_id"),  pos2+1,true,
                            WORKSPACEID,false);

                    break;

                default:break;
            }
        }
    };
    /**
     * Replaces the container's content with the given fragment and records the switch on the back
     * stack. is_group is always sent as false. Any exception is printed and swallowed, which
     * leaves the previous fragment showing.
     */
    private void addTheFragment(Fragment media_fragment,String tag) {
        try {
            // This is a fallback lookup for a call made before initView has set the container.
            if (container == null) {
                container = (FrameLayout) findViewById(R.id.container_frag_one);
            }
            if (container != null) {
                fragment_tag = tag;
                Bundle bundle = new Bundle();
                bundle.putString("user_id", WORKSPACE_USERID);
                bundle.putBoolean("is_group", false);
                bundle.putString("workspace_id", WORKSPACEID);
                bundle.putString("workspace_userid", WORKSPACE_USERID);

                // The arguments are attached before the transaction, so the fragment has them when
                // it is created.
                media_fragment.setArguments(bundle);
                FragmentTransaction addTheFragment = getSupportFragmentManager().beginTransaction();
                // With addToBackStack(null), each tab switch adds an unnamed entry; onBackPressed
                // and uiHandler later pop them all.
                addTheFragment.addToBackStack(null);
                addTheFragment.replace(R.id.container_frag_one, media_fragment, tag);
                // commit() runs asynchronously and throws IllegalStateException after the state
                // has been saved; the catch below handles that.
                addTheFragment.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and it pops entries from the support manager used by
            // addTheFragment.
            if (msg.what== 1){
                // popBackStack is asynchronous, so the count does not drop during the loop and one
                // pop is queued per entry; for example, 3 entries queue 3 pops.
                for (int i=0;i<getSupportFragmentManager().getBackStackEntryCount();i++)
                {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The holder is cleared only if it still points at this instance, so a handler that later
        // replaced it is kept.
        if (HandlerHolder.currentViewpager == uiHandler) {
            HandlerHolder.currentViewpager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Queues one pop per back stack entry, and the count stays fixed while pops are pending,
        // before the default back handling runs.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        super.onBackPressed();
    }
}
