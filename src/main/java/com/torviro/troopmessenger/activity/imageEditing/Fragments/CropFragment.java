/*
 * Crop and rotate screen for one bitmap, which the caller passes with setBitmapData before the
 * view is created. initViews shows it fit-to-screen in imageTouchView and sizes the crop_panel
 * overlay to the displayed image rect. The rotate and flip buttons replace mainBitmap with a
 * transformed copy and reset the overlay. Save runs CropImageTask, which maps the overlay rect
 * back into bitmap pixels, cuts out that region and passes it to the host's changeMainBitmap. It
 * then leaves through backToMain, which closes the progress dialog and pops back.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Utilitys.Matrix3;
import com.torviro.troopmessenger.activity.group.model.CustomViews.CropImageView;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouch;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouchBase;
import com.torviro.troopmessenger.activity.group.model.Listeners.RatioItem;

import java.util.ArrayList;
import java.util.List;

public class CropFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * ARGB ints for setTextColor: -256 is 0xFFFFFF00, opaque yellow, used for the chosen ratio
     * label; -1 is 0xFFFFFFFF, opaque white.
     */
    public static int SELECTED_COLOR = -256;
    public static int UNSELECTED_COLOR = -1;
    /**
     * Static and shared by all instances, filled once by the static block below; each entry's text
     * labels a ratio button and its value goes to setRatioCropRect.
     */
    private static List<RatioItem> dataList = new ArrayList();
    CropImageView crop_panel;
    ImageViewTouch imageTouchView;
    ImageButton ivBack;
    LinearLayout llEditOptionViews;
    Bitmap mainBitmap;
    private LinearLayout ratioList;
    RelativeLayout rlSave;
    RelativeLayout rlUndo;
    TextView selctedTextView;
    TextView tvEditName;
    View view;
    private CropRationClick mCropRationClick = new CropRationClick();
    private List<TextView> textViewList = new ArrayList();
    String filePath = "";
    public long mLastClicked = 0;

    public void onShow() {
    }

    public void setFilePath(String str) {
    }

    static {
        // Each value is the label's first number over its second, e.g. "3:4" is 0.75 and "4:3" is
        // 1.3333334; "none" uses -1, the same ratio applied when the image is first shown.
        dataList.add(new RatioItem("none", Float.valueOf(-1.0f)));
        dataList.add(new RatioItem("1:1", Float.valueOf(1.0f)));
        dataList.add(new RatioItem("1:2", Float.valueOf(0.5f)));
        dataList.add(new RatioItem("1:3", Float.valueOf(0.33333334f)));
        dataList.add(new RatioItem("2:3", Float.valueOf(0.6666667f)));
        dataList.add(new RatioItem("3:4", Float.valueOf(0.75f)));
        dataList.add(new RatioItem("2:1", Float.valueOf(2.0f)));
        dataList.add(new RatioItem("3:1", Float.valueOf(3.0f)));
        dataList.add(new RatioItem("3:2", Float.valueOf(1.5f)));
        dataList.add(new RatioItem("4:3", Float.valueOf(1.3333334f)));
    }

    public static CropFragment getInstance() {
        return new CropFragment();
    }

    /**
     * Must be called before onCreateView, since initViews reads mainBitmap to fill the image view
     * and the crop overlay.
     */
    public void setBitmapData(Bitmap bitmap, String str) {
        this.mainBitmap = bitmap;
        this.filePath = str;
    }

    /**
     * Uses the activity cached in onActivityCreated; closing the progress dialog here also ends
     * the one opened by a save tap.
     */
    public void backToMain() {
        Helper.getInstance().closeProgressWithoutText(this.activity);
        this.activity.onBackPressed();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.fragment_crop_layout, viewGroup, false);
        getBundlData();
        initViews();
        return this.view;
    }

    private void initViews() {
        this.imageTouchView = (ImageViewTouch) this.view.findViewById(R.id.imageTouchView);
        this.llEditOptionViews = (LinearLayout) this.view.findViewById(R.id.llEditOptionViews);
        this.rlUndo = (RelativeLayout) this.view.findViewById(R.id.rlUndo);
        this.rlSave = (RelativeLayout) this.view.findViewById(R.id.rlSave);
        this.tvEditName = (TextView) this.view.findViewById(R.id.tvEditName);
        this.tvEditName.setVisibility(View.GONE);
        this.crop_panel = (CropImageView) this.view.findViewById(R.id.crop_panel);
        this.ivBack = (ImageButton) this.view.findViewById(R.id.ivBack);
        this.rlSave.setOnClickListener(this);
        this.rlUndo.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        // rlUndo is hidden, and onClick has no branch for its id, so it takes no action on this
        // screen.
        this.rlUndo.setVisibility(View.GONE);
        addTheViews();
        setTheViewHeightAndWidth();
    }

    /**
     * Resets the display to the current mainBitmap: fit-to-screen with zoom off, then the crop
     * overlay matched to the displayed image rectangle.
     */
    private void setTheViewHeightAndWidth() {
        this.imageTouchView.setImageBitmap(this.mainBitmap);
        this.imageTouchView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        this.imageTouchView.setZoom(false);
        RectF bitmapRect = this.imageTouchView.getBitmapRect();
        this.crop_panel.setCropRect(bitmapRect);
        // The ratio rect is applied again through the view's message queue, so getBitmapRect is
        // read a second time once pending layout for the new bitmap has run.
        this.crop_panel.post(new Runnable() {
            public void run() {
                CropFragment.this.crop_panel.setRatioCropRect(CropFragment.this.imageTouchView.getBitmapRect(), -1.0f);
            }
        });
    }

    private void addTheViews() {
        // Builds the row of four transform buttons; the int each one passes to rotateImage picks
        // the transform.
        View inflate = getLayoutInflater().inflate(R.layout.rotatr_views, (ViewGroup) null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the gravity 17 set below is Gravity.CENTER.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        ((RelativeLayout)inflate.findViewById(R.id.ivVertical)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CropFragment.this.rotateImage(0);
            }
        });
        ((RelativeLayout)inflate.findViewById(R.id.ivLeftRotate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CropFragment.this.rotateImage(1);
            }
        });
        ((RelativeLayout)inflate.findViewById(R.id.ivRightRotate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CropFragment.this.rotateImage(2);
            }
        });
        ((RelativeLayout)inflate.findViewById(R.id.ivMirror)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CropFragment.this.rotateImage(3);
            }
        });
        layoutParams.gravity = 17;
        inflate.setLayoutParams(layoutParams);
        this.llEditOptionViews.addView(inflate);
    }

    // 0 = vertical flip, 1 = rotate left, 2 = rotate right, 3 = mirror
    private void rotateImage(int i) {
        // Each call transforms the current mainBitmap, so the effects stack: two right rotations
        // give 180 degrees.
        Matrix matrix = new Matrix();
        if (i == 3) {
            matrix.postScale(-1.0f, 1.0f);
        } else if (i != 0) {
            if (i == 1) {
                matrix.postRotate(-90.0f);
            } else if (i == 2) {
                matrix.postRotate(90.0f);
            }
        } else {
            matrix.postScale(1.0f, -1.0f);
        }
        Bitmap source = this.mainBitmap;
        // createBitmap applies the matrix to the whole source. A 90-degree rotation swaps the
        // sides, e.g. 400x300 becomes 300x400, and filter=true smooths the resampled pixels.
        this.mainBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), this.mainBitmap.getHeight(), matrix, true);
        this.imageTouchView.setImageBitmap(this.mainBitmap);
        // Refits the view and resets the overlay to the new image rect, so any earlier crop
        // selection is discarded.
        setTheViewHeightAndWidth();
    }

    /**
     * Adds one TextView per dataList entry to ratioList, highlights the first one ("none") and
     * hooks each to mCropRationClick.
     */
    private void setUpRatioList() {
        this.ratioList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 16;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getActivity());
            textView.setTextColor(UNSELECTED_COLOR);
            textView.setTextSize(20.0f);
            textView.setText(dataList.get(i).getText());
            this.textViewList.add(textView);
            this.ratioList.addView(textView, layoutParams);
            // This Integer tag is overwritten a few lines below by the RatioItem. CropRationClick
            // casts the tag to RatioItem, so that later assignment must stay last.
            textView.setTag(Integer.valueOf(i));
            if (i == 0) {
                this.selctedTextView = textView;
            }
            // Writes the index into the static RatioItem, so every instance sees the same value.
            dataList.get(i).setIndex(i);
            textView.setTag(dataList.get(i));
            textView.setOnClickListener(this.mCropRationClick);
        }
        this.selctedTextView.setTextColor(SELECTED_COLOR);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Back leaves without saving; save is debounced and starts the crop; any other id falls
        // through with no effect.
        int id = view.getId();
        if (id != R.id.ivBack) {
            if (id == R.id.rlSave) {
                // ignore repeated save taps within 5 seconds
                if (SystemClock.elapsedRealtime() - this.mLastClicked < 5000L) {
                    return;
                }
                this.mLastClicked = SystemClock.elapsedRealtime();
                // The dialog opened here is closed by backToMain once the crop task hands over its
                // result.
                Helper.getInstance().openProgressWithoutText(this.activity);
                applyCropImage();
            }
        } else {
            backToMain();
        }
    }

    /**
     * Crops from mainBitmap, which is the image after any rotations or flips, not necessarily the
     * one first passed in.
     */
    public void applyCropImage() {
        new CropImageTask().execute(this.mainBitmap);
    }

    /**
     * Moves the highlight to the tapped label and reshapes the crop overlay to that ratio over the
     * current image rect.
     */
    private final class CropRationClick implements View.OnClickListener {
        private CropRationClick() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            TextView textView = (TextView) view;
            CropFragment.this.selctedTextView.setTextColor(CropFragment.UNSELECTED_COLOR);
            RatioItem ratioItem = (RatioItem) view.getTag();
            CropFragment.this.selctedTextView = textView;
            CropFragment.this.selctedTextView.setTextColor(CropFragment.SELECTED_COLOR);
            // For "none", getRatio is -1, the same value used when the screen first lays out the
            // image.
            CropFragment.this.crop_panel.setRatioCropRect(CropFragment.this.imageTouchView.getBitmapRect(), ratioItem.getRatio());
        }
    }

    private void getBundlData() {
    }

    /**
     * Takes the full bitmap and returns the cropped region, which is delivered to onPostExecute on
     * the UI thread.
     */
    private final class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private CropImageTask() {
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(Bitmap... bitmapArr) {
            // The crop rect is in on-screen view coordinates, and the image view matrix places the
            // bitmap on screen, so converting back needs that matrix reversed.
            RectF cropRect = CropFragment.this.crop_panel.getCropRect();
            Matrix imageViewMatrix = CropFragment.this.imageTouchView.getImageViewMatrix();
            float[] values = new float[9];
            imageViewMatrix.getValues(values);
            // map the on-screen crop rectangle back into bitmap coordinates
            Matrix3 inverseMatrix = new Matrix3(values).inverseMatrix();
            Matrix matrix = new Matrix();
            matrix.setValues(inverseMatrix.getValues());
            // E.g. with scale 0.5 and an x translation of 100, a crop left edge of 150 maps to
            // (150 - 100) / 0.5 = 100 in the bitmap, and widths double the same way.
            matrix.mapRect(cropRect);
            // The int casts truncate the float edges; the rect must lie within the bitmap, or
            // createBitmap throws IllegalArgumentException.
            return Bitmap.createBitmap(bitmapArr[0], (int) cropRect.left, (int) cropRect.top, (int) cropRect.width(), (int) cropRect.height());
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                return;
            }
            // The host swaps in the cropped image, and the overlay is reset to the displayed rect
            // before the fragment is left.
            CropFragment.this.activity.changeMainBitmap(bitmap, true);
            CropFragment.this.crop_panel.setCropRect(CropFragment.this.imageTouchView.getBitmapRect());
            CropFragment.this.backToMain();
        }
    }
}
