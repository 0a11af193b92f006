/*
 * Filter screen for one bitmap, which the caller supplies with setBitmapData before the view
 * exists. initViews puts it into a PhotoEditorView driven by a PhotoEditor and adds a horizontal
 * strip of filter previews. onFilterSelected applies the chosen filter and moves the highlight.
 * Save writes the edited image as a PNG, decodes it back at the editor view's size, hands it to
 * the host with changeMainBitmap and leaves through backToMain. A failed save closes the progress
 * dialog, shows a toast and clears the save debounce.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Utilitys.Bitmaputils;
import com.torviro.troopmessenger.activity.group.model.Adapters.FilterAdapter;
import com.torviro.troopmessenger.activity.group.model.Listeners.FilterListener;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.IOException;

public class EffectFragment extends BaseEditFragment implements View.OnClickListener, OnPhotoEditorListener, FilterListener {
    private Bitmap currentBitmap;
    String filepath;
    FilterAdapter filterAdapter;
    private Bitmap fliterBit;
    private String[] fliters;
    ImageButton ivBack;
    LinearLayout llEditOptionViews;
    LinearLayout mFilterGroup;
    public PhotoEditor mPhotoEditor;
    Bitmap mainBitmap;
    PhotoEditorView photoEditorView;
    RelativeLayout rlSave;
    RelativeLayout rlUndo;
    TextView tvEditName;
    View view;
    public long mLastClicked = 0;

    /**
     * These OnPhotoEditorListener callbacks exist because the interface requires them; none of
     * them acts, as only the filter path is used here.
     */
    @Override // ja.burhanrashid52.photoeditor.OnPhotoEditorListener
    public void onAddViewListener(ViewType viewType, int i) {
    }

    @Override // ja.burhanrashid52.photoeditor.OnPhotoEditorListener
    public void onEditTextChangeListener(View rootView, String str, int i) {
    }

    @Override // com.torviro.troopmessenger.activity.imageEditing.Fragments.BaseEditFragment
    public void onShow() {
    }

    @Override // ja.burhanrashid52.photoeditor.OnPhotoEditorListener
    public void onRemoveViewListener(ViewType viewType, int i) {
    }

    public void setFilePath(String str) {
    }

    @Override // ja.burhanrashid52.photoeditor.OnPhotoEditorListener
    public void onStartViewChangeListener(ViewType viewType) {
    }

    @Override // ja.burhanrashid52.photoeditor.OnPhotoEditorListener
    public void onStopViewChangeListener(ViewType viewType) {
    }

    public static EffectFragment getInstance() {
        return new EffectFragment();
    }

    public void backToMain() {
        Helper.getInstance().closeProgressWithoutText(this.activity);
        this.activity.onBackPressed();
    }

    /**
     * Only the bitmap is kept. It must be set before the view is created, because addTheView and
     * initViews both read mainBitmap.
     */
    public void setBitmapData(Bitmap bitmap, String str) {
        this.mainBitmap = bitmap;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.fragment_effects_layout, viewGroup, false);
        getBundlData();
        return this.view;
    }

    /**
     * Views are looked up here, after onCreateView has stored the inflated root in view.
     */
    public void onViewCreated(View createdView, Bundle bundle) {
        super.onViewCreated(createdView, bundle);
        initViews();
    }

    private void initViews() {
        this.photoEditorView = (PhotoEditorView) this.view.findViewById(R.id.photoEditorView);
        this.llEditOptionViews = (LinearLayout) this.view.findViewById(R.id.llEditOptionViews);
        this.rlUndo = (RelativeLayout) this.view.findViewById(R.id.rlUndo);
        this.rlSave = (RelativeLayout) this.view.findViewById(R.id.rlSave);
        this.ivBack = (ImageButton) this.view.findViewById(R.id.ivBack);
        this.tvEditName = (TextView) this.view.findViewById(R.id.tvEditName);
        this.tvEditName.setVisibility(View.GONE);
        addTheView();
        this.rlSave.setOnClickListener(this);
        this.rlUndo.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.rlUndo.setVisibility(View.GONE);
        // mPhotoEditor must exist before any filter is chosen, since onFilterSelected calls it
        // without a null check.
        this.mPhotoEditor = new PhotoEditor.Builder(getActivity(), this.photoEditorView).setPinchTextScalable(true).build();
        this.mPhotoEditor.setOnPhotoEditorListener(this);
        this.photoEditorView.getSource().setImageBitmap(this.mainBitmap);
    }

    private void addTheView() {
        // Full width, content height, centred (gravity 17 is Gravity.CENTER).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        RecyclerView recyclerView = new RecyclerView(getActivity());
        // The fragment itself is handed to the adapter, along with the source bitmap and the host
        // activity.
        this.filterAdapter = new FilterAdapter(this, this.mainBitmap, this.activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(this.filterAdapter);
        recyclerView.setHasFixedSize(true);
        this.llEditOptionViews.addView(recyclerView);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id != R.id.ivBack) {
            if (id == R.id.rlSave) {
                // ignore repeated save taps within 5 seconds
                if (SystemClock.elapsedRealtime() - this.mLastClicked < 5000L) {
                    return;
                }
                this.mLastClicked = SystemClock.elapsedRealtime();
                // The dialog stays open until backToMain closes it after a successful save, or a
                // failed save closes it.
                Helper.getInstance().openProgressWithoutText(this.activity);
                saveImage();
            }
        } else {
            backToMain();
        }
    }

    /**
     * Writes the edited image to a new timestamped PNG, then relies on the save callbacks either
     * to finish the screen or to reset the save state.
     */
    private void saveImage() {
        File file;
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and above, the millisecond timestamp and ".png" are appended directly to
            // android11root, with no separator added here.
            file = new File(FileFormatHelper.getInstance().android11root+ System.currentTimeMillis() + ".png");
        } else {
            // Below API 30, "Edited" is part of the file name rather than a folder: the file is
            // TroopMessenger/Edited<millis>.png under external storage.
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "TroopMessenger/Edited" + System.currentTimeMillis() + ".png");
        }
        try {
            // mkdirs creates any missing parent folders; createNewFile can throw IOException,
            // which the catch below handles.
            file.getParentFile().mkdirs();
            file.createNewFile();
            this.mPhotoEditor.saveAsFile(file.getAbsolutePath(), new SaveSettings.Builder().setClearViewsEnabled(true).setTransparencyEnabled(true).build(), new PhotoEditor.OnSaveListener() {
                public void onSuccess(String str) {
                    EffectFragment effectFragment = EffectFragment.this;
                    // str is the path the image was written to; it is decoded again, with the
                    // editor view's current width and height passed as the target size.
                    effectFragment.currentBitmap = Bitmaputils.getSampledBitmap(str, effectFragment.photoEditorView.getWidth(), EffectFragment.this.photoEditorView.getHeight());
                    // If the decoded bitmap is the very object already held as mainBitmap, the
                    // host is not asked to swap images.
                    if (EffectFragment.this.currentBitmap == EffectFragment.this.mainBitmap) {
                        EffectFragment.this.backToMain();
                        return;
                    }
                    EffectFragment.this.activity.changeMainBitmap(EffectFragment.this.currentBitmap, true);
                    EffectFragment.this.backToMain();
                }

                public void onFailure(Exception exc) {
                    // Clearing mLastClicked lets the next save tap through at once instead of
                    // waiting out the 5-second debounce.
                    EffectFragment.this.mLastClicked = 0;
                    Helper.getInstance().closeProgressWithoutText(EffectFragment.this.activity);
                    ToastUtil.getInstance().showToast(EffectFragment.this.activity, EffectFragment.this.activity.getString(R.string.Something_went_wrong));
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Same recovery as onFailure, for when the file cannot be created.
            this.mLastClicked = 0;
            Helper.getInstance().closeProgressWithoutText(this.activity);
            ToastUtil.getInstance().showToast(this.activity, this.activity.getString(R.string.Something_went_wrong));
        }
    }

    @Override // com.torviro.troopmessenger.activity.group.model.Listeners.FilterListener
    public void onFilterSelected(PhotoFilter photoFilter, int i) {
        this.mPhotoEditor.setFilterEffect(photoFilter);
        FilterAdapter adapter = this.filterAdapter;
        if (adapter != null) {
            adapter.setSelectedPosition(i);
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The null and isRecycled checks let this run whether or not fliterBit was ever set or has
     * already been freed.
     */
    public void onDestroy() {
        Bitmap bitmap = this.fliterBit;
        if (!(bitmap == null || bitmap.isRecycled())) {
            this.fliterBit.recycle();
        }
        super.onDestroy();
    }

    private void getBundlData() {
    }
}
