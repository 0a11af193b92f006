/*
 * Runs a pen-drawing screen that shows mainBitmap in an ImageViewTouch with a CanvasDrawView
 * overlay sized to the image's displayed dimensions. A colour slider and a stroke-width seek bar
 * set the paint, and undo and redo delegate to the overlay. Saving starts an AsyncTask that copies
 * mainBitmap and draws the overlay's bitmap onto it, placed by a transform derived from the image
 * view's matrix. The result goes to the host activity through changeMainBitmap before returning.
 * setBitmapData must be called before onCreateView, because initViews reads mainBitmap and
 * filepath. While the view exists, uiHandler is published through the static
 * HandlerHolder.penFragmentHandler.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torviro.troopmessenger.CustomView.ZoomLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.Utilitys.EditCache;
import com.torviro.troopmessenger.activity.Utilitys.Matrix3;
import com.torviro.troopmessenger.activity.group.model.CustomViews.CanvasDrawView;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ColorSeekBar;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouch;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouchBase;
import com.torviro.troopmessenger.activity.group.model.CustomViews.PaintModeView;
import com.torviro.troopmessenger.activity.imageEditing.Fragments.Dialog.ColorPicker;

import java.io.ByteArrayOutputStream;

public class PenFragment extends BaseEditFragment implements View.OnClickListener {

  ImageViewTouch imageTouchView;
  TextView tvEditName;
  ImageButton ivBack;
  LinearLayout llEditOptionViews, llEditUNdoSave;
  RelativeLayout rlUndo, rlSave, rlRendo;
  ZoomLayout zoomLayout;
  SeekBar colorSeekbar;
  ColorSeekBar colorSlider;
  Bitmap mainBitmap;
  String filepth = "";
  public boolean isEraser = false;
  CanvasDrawView canvasDrawView;
  String filepath;
  View view;
  PaintModeView paint_thumb;
  SeekBar mStokenWidthSeekBar;
  /**
   * Pen width taken from the seek bar (0 to 100); setBitmapData resets it to 10.
   */
  float strokeWidth = 10f;
  int red, green, blue;
  private ColorPicker mColorPicker;
  private SaveCustomPaintTask mSavePaintImageTask;
  /**
   * Receives the original and the painted bitmap, in that order, each time a save completes.
   */
  private EditCache mEditCache = new EditCache();
  /**
   * The no-argument Handler constructor binds to the looper of the thread that creates the
   * fragment. Messages with what == 0 must carry an Integer in obj, which the cast unboxes, and
   * other codes are ignored.
   */
  Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        int position = (int) msg.obj;
        updateTheUndoRendoViews(position);
      }
    }
  };
  boolean isZoom = true;
  int width = 0;

  public static PenFragment getInstance() {
    return new PenFragment();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_edit_pen_layout, container, false);
    // Exposes this fragment's handler globally so other code can post undo/redo updates;
    // onDestroyView withdraws it.
    HandlerHolder.penFragmentHandler = uiHandler;
    getBundlData();
    initViews();
    return view;
  }

  private void addTheColorPicker() {


  }

  /**
   * Posted to the root view so the visibility change runs on the UI thread. Its only effect is to
   * reveal the redo button if it is hidden.
   */
  private void updateTheUndoRendoViews(int position) {
    view.post(new Runnable() {
      @Override
      public void run() {
        if (rlRendo != null && rlRendo.getVisibility() != View.VISIBLE) {
          rlRendo.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void getBundlData() {

  }

  private void initViews() {

    imageTouchView = (ImageViewTouch) view.findViewById(R.id.imageTouchView);
    tvEditName = (TextView) view.findViewById(R.id.tvEditName);
    ivBack = (ImageButton) view.findViewById(R.id.ivBack);
    llEditOptionViews = view.findViewById(R.id.llEditOptionViews);
    llEditUNdoSave = view.findViewById(R.id.llEditUNdoSave);
    rlUndo = view.findViewById(R.id.rlUndo);
    rlSave = view.findViewById(R.id.rlSave);
    rlRendo = view.findViewById(R.id.rlRendo);
    rlRendo.setVisibility(View.VISIBLE);
    colorSeekbar = view.findViewById(R.id.colorSeekbar);
    colorSlider = view.findViewById(R.id.colorSlider);
    tvEditName.setText(getString(R.string.Pen));
    tvEditName.setVisibility(View.VISIBLE);
    canvasDrawView = (CanvasDrawView) view.findViewById(R.id.canvasDrawView);
    mStokenWidthSeekBar = (SeekBar) view.findViewById(R.id.mStokenWidthSeekBar);

    // Pure red is the starting colour handed to ColorPicker.
    red = 255;
    green = 0;
    blue = 0;
    mColorPicker = new ColorPicker(getActivity(), red, green, blue);
    addTheColorPicker();
    colorSlider.setColorSeeds(R.array.text_colors);

    colorSlider.setThumbHeight(30);

    colorSlider.setMaxPosition(100);
    colorSlider.setDisabledColor(0xFF888888);
    colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
      @Override
      public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

        // Uses the slider's current colour rather than the callback argument, together with the
        // current stroke width.
        updatePaintView(colorSlider.getColor());
      }
    });

    rlRendo.setOnClickListener(this);
    rlSave.setOnClickListener(this);
    rlUndo.setOnClickListener(this);
    ivBack.setOnClickListener(this);

    // Glide loads asynchronously, so an animated file's drawable reaches imageTouchView after this
    // method returns and can replace the bitmap set just below.
    if (FileFormatHelper.getInstance().isGif(filepath)) {
      DrawableImageViewTarget target = new DrawableImageViewTarget(imageTouchView);
      Glide.with(getActivity())
          .load(filepath)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.ic_attachment_imgs))
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(target);
    }
    imageTouchView.setImageBitmap(mainBitmap);
    imageTouchView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    imageTouchView.setZoom(true);

    // Posted so the image view has been laid out first. The helper's result is used as [width,
    // height] of the displayed image. Both views get the same size so the overlay covers the image
    // exactly. A zero entry keeps that dimension, and an empty array changes nothing.
    canvasDrawView.post(new Runnable() {
      @Override
      public void run() {
        int[] dimen = Helper.getImageDimensionInImageView(imageTouchView);
        if (dimen.length > 0) {
          ViewGroup.LayoutParams layoutParams1 = canvasDrawView.getLayoutParams();
          ViewGroup.LayoutParams layoutParams = imageTouchView.getLayoutParams();
          if (dimen[1] > 0) {
            layoutParams.height = dimen[1];
            layoutParams1.height = dimen[1];
          }
          if (dimen[0] > 0) {
            layoutParams1.width = dimen[0];
            layoutParams.width = dimen[0];
          }
          canvasDrawView.setLayoutParams(layoutParams1);
          imageTouchView.setLayoutParams(layoutParams);
        }
      }
    });

    mStokenWidthSeekBar.setMax(100);
    mStokenWidthSeekBar.setProgress((int) strokeWidth);
    mStokenWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress becomes the width, so dragging to 0 gives a zero-width pen.
        strokeWidth = progress;
        updatePaintView(colorSlider.getColor());
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Clears the global reference only if it still points at this handler, so one registered by a
    // newer PenFragment is kept.
    if (HandlerHolder.penFragmentHandler == uiHandler) {
      HandlerHolder.penFragmentHandler = null;
    }
    super.onDestroyView();
  }

  /**
   * Any colour or width change also turns off the eraser flag.
   */
  private void updatePaintView(int color) {
    isEraser = false;
    canvasDrawView.setPaintColor(color);
    canvasDrawView.setPaintStrokeWidth(strokeWidth);
  }

  @Override
  public void backToMain() {
    // Closes the progress dialog opened by the save click, then leaves through the activity's back
    // handling.
    Helper.getInstance().closeProgressWithoutText(activity);
    activity.onBackPressed();
  }

  public void allowZoom(boolean allowZoom) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rlRendo:
        redoClick();
        break;
      case R.id.rlSave:
        // Debounce: saves within 5000 ms of the last accepted one are ignored. With an accepted
        // click at 10000 ms, a click at 13000 is dropped and one at 15500 runs. elapsedRealtime
        // counts from boot, so the zero initial value lets the first click through once the device
        // has been up for more than five seconds.
        if (SystemClock.elapsedRealtime() - mLastClicked < 5000) {
          return;
        }
        mLastClicked = SystemClock.elapsedRealtime();
        Helper.getInstance().openProgressWithoutText(activity);
        saveImage();
        break;
      case R.id.rlUndo:
        undoClick();
        break;
      case R.id.ivBack:
        backToMain();
        break;
    }
  }

  private void saveImage() {
    // Cancels a previous save that may still be running before starting a new one.
    if (mSavePaintImageTask != null && !mSavePaintImageTask.isCancelled()) {
      mSavePaintImageTask.cancel(true);
    }
    mSavePaintImageTask = new SaveCustomPaintTask();
    mSavePaintImageTask.execute(mainBitmap);
  }

  public long mLastClicked = 0;

  private final class SaveCustomPaintTask extends AsyncTask<Bitmap, Void, Bitmap> {
    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // Runs on the UI thread: caches original and result, hands the result to the activity, then
      // closes the progress dialog and navigates back.
      switchMainBit(mainBitmap, bitmap);
      activity.changeMainBitmap(bitmap, true);
      backToMain();
    }



    /**
     * Uses only the translation entries (indices 2 and 5, truncated to int) and the scale entries
     * (0 and 4); skew entries are ignored. save and restore keep the transform from leaking to
     * later drawing. For example, scale 2 and translation (-40, -80) draw the overlay at (-40,
     * -80), twice as large.
     */
    public void handleImage(@NonNull Canvas canvas, @NonNull Matrix m) {
      float[] values = new float[9];
      m.getValues(values);
      int x = (int) values[2];
      int y = (int) values[5];
      float scaleX = values[0];
      float scaleY = values[4];
      canvas.save();
      canvas.translate(x, y);
      canvas.scale(scaleX, scaleY);
      canvas.drawBitmap(canvasDrawView.getBitmap(), 0, 0, null);
      canvas.restore();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
      // The view matrix maps bitmap pixels onto the screen. Its nine values pass through
      // Matrix3.inverseMatrix, and handleImage positions the overlay with the result.
      Matrix matrix = imageTouchView.getImageViewMatrix();
      // The copy is a new mutable ARGB_8888 bitmap, which Canvas requires, so the bitmap passed in
      // is not drawn on.
      Bitmap resultBit = Bitmap.createBitmap(bitmaps[0]).copy(Bitmap.Config.ARGB_8888, true);
      Canvas canvas = new Canvas(resultBit);
      float[] values = new float[9];
      matrix.getValues(values);

      Matrix3 matrix3 = new Matrix3(values);
      matrix3 = matrix3.inverseMatrix();
      Matrix matrix_1 = new Matrix();
      matrix_1.setValues(matrix3.getValues());
      handleImage(canvas, matrix_1);
      return resultBit;

    }
  }

  protected void undoClick() {
    canvasDrawView.undo();
  }

  protected void redoClick() {
    canvasDrawView.redo();
  }

  protected void setStokeWidth() {
    mStokenWidthSeekBar.setVisibility(View.VISIBLE);
  }

  /**
   * Must run before onCreateView so initViews sees the bitmap and path; also resets the pen width
   * to 10.
   */
  public void setBitmapData(Bitmap mainBitmap, String filePath) {
    this.mainBitmap = mainBitmap;
    this.filepath = filePath;
    strokeWidth = 10;
  }

  public void setFilePath(String filePath) {
    this.filepth = filePath;
  }

  /**
   * Pushes only while the original is still usable, first the original and then the result.
   */
  public void switchMainBit(Bitmap mainBitmap, Bitmap resultBit) {
    if (mainBitmap != null && !mainBitmap.isRecycled()) {
      mEditCache.push(mainBitmap);
      mEditCache.push(resultBit);
    }
  }

  @Override
  public void onShow() {

  }

  /**
   * Encodes mainBitmap as a single-frame GIF in memory; the start, addFrame, finish order is
   * required, and the bytes are complete only after finish.
   */
  public byte[] generateGIF() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    AnimatedGifEncoder e = new AnimatedGifEncoder();
    e.start(bos);
    e.addFrame(mainBitmap);
    e.finish();
    return bos.toByteArray();
  }
}
