/*
 * Shows and edits four local media settings kept in the app's private shared preferences: the
 * network on which photos, videos and documents are downloaded, and the image compression level.
 * onCreateView inflates the layout, loads the stored values into four labels and wires each row to
 * a bottom sheet. Choosing an option in a sheet writes the new value with apply() and rewrites the
 * matching label at once, so the screen matches storage without a reload. Download values are 0
 * Never, 1 Mobile data, 2 Wi-Fi and 3 Always; compression values are 1 Low, 2 Medium and 3 High.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;

public class PreferencesFragment extends Fragment implements View.OnClickListener {

    View rootView;
    LinearLayout linear_photos_view, linear_docs_view, linear_videos_view, linear_image_compress;
    /**
     * Holds whichever bottom sheet was opened last; the option and cancel listeners dismiss
     * through this field rather than a local, so it must still point at the sheet they belong to.
     */
    BottomSheetDialog dialog;
    TextView tv_photo_preference, tv_docs_preference, tv_video_preference, tv_compression_preference;
    /**
     * Media code chosen in onClick: 1 photos, 2 videos, 3 documents. It starts at 1 and is set
     * just before each use in openPreferenceOptions.
     */
    int PREFERENCE = 1;
    SharedPreferences sharedPreferences;

    /**
     * The workspace id comes from the fragment arguments and the user id is resolved from it, but
     * the preference keys in this class are fixed strings with no workspace part.
     */
    String WORKSPACEID;
    String WORKSPACE_USERID;




    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the
     * workspace id arrives through the arguments Bundle instead.
     */
    public PreferencesFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.preference_layout, container, false);
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // getArguments() must not be null here, or view creation throws.
        WORKSPACEID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        initializeViews();
        // Must run after initializeViews, because it writes into the labels that method looks up.
        setTheDownloadPreference();
        return rootView;
    }

    /**
     * Turns each stored int into label text. A missing download key reads as 0 and shows Never. A
     * missing compression key also reads as 0, which matches no case below, so that label keeps
     * whatever text the layout gives it. Any stored value outside the listed cases likewise leaves
     * its label untouched.
     */
    private void setTheDownloadPreference() {
        int imageDownloadPreferenceStatus = sharedPreferences.getInt("image_download_network_status", 0);
        int videoDownloadPreferenceStatus = sharedPreferences.getInt("video_download_network_status", 0);
        int docsDownloadPreferenceStatus = sharedPreferences.getInt("docs_download_network_status", 0);
        int imageCompressionStatus = sharedPreferences.getInt("image_compression_status", 0);

        switch (imageDownloadPreferenceStatus) {
            case 0:
                tv_photo_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_photo_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_photo_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_photo_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (videoDownloadPreferenceStatus) {
            case 0:
                tv_video_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_video_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_video_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_video_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (docsDownloadPreferenceStatus) {
            case 0:
                tv_docs_preference.setText(getResources().getString(R.string.Never));
                break;
            case 1:
                tv_docs_preference.setText(getResources().getString(R.string.Mobile_Data));
                break;
            case 2:
                tv_docs_preference.setText(getResources().getString(R.string.Wifi));
                break;
            case 3:
                tv_docs_preference.setText(getResources().getString(R.string.Always));
                break;
        }

        switch (imageCompressionStatus) {
            case 1:
                tv_compression_preference.setText(getResources().getString(R.string.Low));
                break;
            case 2:
                tv_compression_preference.setText(getResources().getString(R.string.Medium));
                break;
            case 3:
                tv_compression_preference.setText(getResources().getString(R.string.High));
                break;
        }
    }

    /**
     * Looks up the four tappable rows and their value labels; all rows share this fragment as
     * their click listener and are told apart by id in onClick.
     */
    private void initializeViews() {
        linear_docs_view = (LinearLayout) rootView.findViewById(R.id.linear_docs_view);
        linear_videos_view = (LinearLayout) rootView.findViewById(R.id.linear_videos_view);
        linear_photos_view = (LinearLayout) rootView.findViewById(R.id.linear_photos_view);
        linear_image_compress = (LinearLayout) rootView.findViewById(R.id.linear_image_compress);
        tv_photo_preference = (TextView) rootView.findViewById(R.id.tv_photo_preference);
        tv_video_preference = (TextView) rootView.findViewById(R.id.tv_video_preference);
        tv_docs_preference = (TextView) rootView.findViewById(R.id.tv_docs_preference);
        tv_compression_preference = (TextView) rootView.findViewById(R.id.tv_compression_preference);


        linear_docs_view.setOnClickListener(this);
        linear_image_compress.setOnClickListener(this);
        linear_photos_view.setOnClickListener(this);
        linear_videos_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each download row records its media code before opening the shared options sheet; the
        // compression row opens its own sheet and leaves PREFERENCE unchanged.
        switch (view.getId()) {
            case R.id.linear_docs_view:
                PREFERENCE = 3;
                openPreferenceOptions(PREFERENCE);
                break;
            case R.id.linear_image_compress:
                openTheImageCompressPref();
                break;
            case R.id.linear_photos_view:
                PREFERENCE = 1;
                openPreferenceOptions(PREFERENCE);
                break;
            case R.id.linear_videos_view:
                PREFERENCE = 2;
                openPreferenceOptions(PREFERENCE);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new bottom sheet on every tap, with Low, Medium and High options and a cancel
     * button. Each option saves first and dismisses second, so the label is already updated when
     * the sheet closes; cancel saves nothing.
     */
    private void openTheImageCompressPref() {
        dialog = new BottomSheetDialog(getActivity());
        final View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dialog_image_preference_options, null);
        dialog.setContentView(contentView);

        // The content view has a parent only after setContentView, so these lookups must follow
        // it. Clearing the parent's background lets only the inflated layout's own background
        // show.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        // The content height is read in onShow because the view has been laid out by then. Using
        // it as the peek height makes the collapsed sheet show every option.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });
        // The options are found through the dialog rather than contentView; both reach the same
        // views because contentView is the dialog's content.
        TextView tv_low = (TextView) dialog.findViewById(R.id.tv_low);
        TextView tv_medium = (TextView) dialog.findViewById(R.id.tv_medium);
        TextView tv_high = (TextView) dialog.findViewById(R.id.tv_high);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheCompressPreferenceData(1);
                dialog.dismiss();
            }
        });

        tv_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheCompressPreferenceData(2);
                dialog.dismiss();
            }
        });

        tv_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheCompressPreferenceData(3);
                dialog.dismiss();
            }
        });

        // show() is what fires the OnShowListener set above.
        dialog.show();
    }


    /**
     * Stores image_compression_status and updates its label in the same case. apply() changes the
     * in-memory preferences at once and writes to disk in the background. A status other than 1, 2
     * or 3 writes nothing and leaves the label as it was.
     */
    private void updateTheCompressPreferenceData(int status) {
        try {
            SharedPreferences.Editor preferenceDatas = sharedPreferences.edit();
            switch (status) {
                case 1:
                    preferenceDatas.putInt("image_compression_status", 1);
                    preferenceDatas.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.Low));
                    break;
                case 2:
                    preferenceDatas.putInt("image_compression_status", 2);
                    preferenceDatas.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.Medium));
                    break;
                case 3:
                    preferenceDatas.putInt("image_compression_status", 3);
                    preferenceDatas.apply();
                    tv_compression_preference.setText(getResources().getString(R.string.High));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards 1, 2 or 3 unchanged; any other value opens no sheet.
     */
    private void openPreferenceOptions(int preference) {
        switch (preference) {
            case 1:
                openTheDialogOptions(1);
                break;
            case 2:
                openTheDialogOptions(2);
                break;
            case 3:
                openTheDialogOptions(3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the four network options for media code pref (1 photos, 2 videos, 3 documents). Each
     * option listener captures pref, so the choice is saved for the row that opened this sheet
     * even if PREFERENCE changes later.
     */
    private void openTheDialogOptions(int pref) {
        dialog = new BottomSheetDialog(getActivity());
        final View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dialog_preference_options, null);
        dialog.setContentView(contentView);

        // Same sheet set-up as the compression dialog: container background cleared, and peek
        // height matched to the content once it is shown.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });
        TextView tv_all_ways = (TextView) dialog.findViewById(R.id.tv_all_ways);
        TextView tv_wifi_enabled = (TextView) dialog.findViewById(R.id.tv_wifi_enabled);
        TextView tv_mobileData_enabled = (TextView) dialog.findViewById(R.id.tv_mobileData_enabled);
        TextView tv_never = (TextView) dialog.findViewById(R.id.tv_never);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The order of options in the sheet does not follow the stored numbers: Always stores 3,
        // Wi-Fi 2, Mobile data 1 and Never 0.
        tv_all_ways.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref, 3);
                dialog.dismiss();
            }
        });

        tv_wifi_enabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref, 2);
                dialog.dismiss();
            }
        });

        tv_mobileData_enabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref, 1);
                dialog.dismiss();
            }
        });

        tv_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTheDownloadPreferenceData(pref, 0);
                dialog.dismiss();
            }
        });

        // Nothing is saved until an option is tapped; dismissing the sheet any other way leaves
        // the stored value and label unchanged.
        dialog.show();

    }

    /**
     * Takes the key and label from preference, and the stored value and label text from status.
     * Example: tapping the videos row and then Wi-Fi calls this with (2, 2), which stores 2 under
     * video_download_network_status and sets the video label to the Wifi string. A pair outside
     * 1–3 and 0–3 stores nothing, because apply() is called only inside a matching case and the
     * unused editor is dropped.
     */
    private void updateTheDownloadPreferenceData(int preference, int status) {
        SharedPreferences.Editor preferenceDatas = sharedPreferences.edit();
        switch (preference) {
            case 1:
                switch (status) {
                    case 0:
                        preferenceDatas.putInt("image_download_network_status", 0);
                        preferenceDatas.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        preferenceDatas.putInt("image_download_network_status", 1);
                        preferenceDatas.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        preferenceDatas.putInt("image_download_network_status", 2);
                        preferenceDatas.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        preferenceDatas.putInt("image_download_network_status", 3);
                        preferenceDatas.apply();
                        tv_photo_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
            case 2:
                switch (status) {
                    case 0:
                        preferenceDatas.putInt("video_download_network_status", 0);
                        preferenceDatas.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        preferenceDatas.putInt("video_download_network_status", 1);
                        preferenceDatas.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        preferenceDatas.putInt("video_download_network_status", 2);
                        preferenceDatas.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        preferenceDatas.putInt("video_download_network_status", 3);
                        preferenceDatas.apply();
                        tv_video_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
            case 3:
                switch (status) {
                    case 0:
                        preferenceDatas.putInt("docs_download_network_status", 0);
                        preferenceDatas.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Never));
                        break;
                    case 1:
                        preferenceDatas.putInt("docs_download_network_status", 1);
                        preferenceDatas.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Mobile_Data));
                        break;
                    case 2:
                        preferenceDatas.putInt("docs_download_network_status", 2);
                        preferenceDatas.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Wifi));
                        break;
                    case 3:
                        preferenceDatas.putInt("docs_download_network_status", 3);
                        preferenceDatas.apply();
                        tv_docs_preference.setText(getResources().getString(R.string.Always));
                        break;
                }
                break;
        }
    }
}
