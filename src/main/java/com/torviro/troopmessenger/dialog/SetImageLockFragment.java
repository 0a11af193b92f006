/*
 * Shows a full-height bottom sheet in which the user picks an image and then exactly two cells of
 * a button grid laid over it, and reports the result to the host through a Handler. The host calls
 * setHandler before showing the sheet, and may pass an image file path in the "path" argument.
 * setupDialog builds the view and calls initViews, which binds the controls and routes every click
 * to onClick. Grid taps go through set, which fills the two position slots; confirm sends them as
 * one string and resetAll clears them. Cancel, upload and confirm each post a different message
 * code, chosen by isChecking.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;

import java.io.File;

public class SetImageLockFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    View contentView;
    RelativeLayout imageContainer;
    TableLayout table;
    LinearLayout uploadPic;
    ImageButton reset;
    ImageView imageOfLock;
    Button cancel, confirm;
    /**
     * Receives every result of this sheet; cancel and confirm do nothing while it is null.
     */
    Handler activityHandler;

    Uri imageUri;
    /**
     * The two picked cell tags, where 0 marks an empty slot.
     */
    int position1, position2;
    /**
     * When true the sheet checks picks against an existing lock. It then sends codes 1 and 2
     * instead of 3 and 4, and a reset keeps the image.
     */
    boolean isChecking;

    public void setHandler(Handler handler)
    {
        this.activityHandler = handler;
    }
    /**
     * Used when the sheet checks picks rather than setting a new lock.
     */
    public void setHandler(Handler handler,boolean isChecking)
    {
        this.activityHandler = handler;
        this.isChecking = isChecking;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Ignores the style it is given and always applies R.style.common_dialog.
        super.setupDialog(dialog, R.style.common_dialog);
        // Back press and outside taps cannot close the sheet, so it closes only through the host's
        // handling of the posted messages.
        setCancelable(false);
        contentView = View.inflate(getContext(), R.layout.dialog_set_image_lock, null);
        dialog.setContentView(contentView);
        // The same flag is also cleared in onDestroy, onDestroyView and onDetach.
        Helper.isLockFragmentOpened = false;
        ((View) contentView.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(),
                android.R.color.transparent));
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // The sheet's parent is stretched to the full height so the grid can cover the screen.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        // A path argument preloads the image, so the upload prompt is hidden from the start.
        if(getArguments() != null && getArguments().getString("path") != null) {
            imageUri = Uri.fromFile(new File(getArguments().getString("path")));
        }
        // Setting the peek height to the screen height makes even the collapsed state show the
        // whole sheet. On a 2000-pixel-tall display the sheet peeks at 2000.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            ((BottomSheetBehavior) behavior).setPeekHeight(height);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        initViews();
    }

    public void initViews()
    {
        try {
            imageContainer = contentView.findViewById(R.id.imageContainer);
            table = contentView.findViewById(R.id.table);
            imageOfLock = contentView.findViewById(R.id.imageOfLock);
            uploadPic = contentView.findViewById(R.id.uploadPic);
            reset = contentView.findViewById(R.id.reset);
            confirm = contentView.findViewById(R.id.confirm);
            cancel = contentView.findViewById(R.id.cancel);
            reset.setOnClickListener(this);
            confirm.setOnClickListener(this);
            cancel.setOnClickListener(this);
            uploadPic.setOnClickListener(this);
            if (imageUri != null)
            {
                uploadPic.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                reset.setVisibility(View.VISIBLE);
            }
            else
            {
                uploadPic.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                reset.setVisibility(View.GONE);
            }
            // Also loads the preloaded image into imageOfLock, which the visibility block above
            // does not do.
            imagePicked(imageUri);
            setClickListnersForCell();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Expects every child of the table to be a TableRow whose children are all Buttons. Any other
     * child throws, and the loop then stops at that point.
     */
    public void setClickListnersForCell()
    {
        try {
            for (int i = 0; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    Button bu = (Button) row.getChildAt(j);
                    bu.setOnClickListener(this);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears both slots and the highlight of every cell.
     */
    public void resetAll() {
        try {
            position1 = 0;
            position2 = 0;
            for (int i = 0; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    Button bu = (Button) row.getChildAt(j);
                    bu.setBackgroundResource(android.R.color.transparent);
                }
            }
            // In check mode the image is kept so the user can try the positions again on the same
            // picture.
            if (!isChecking)
                imagePicked(null);
        }
        catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Toggles one grid cell. A cell already in a slot is cleared. Otherwise it fills position1
     * first, then position2. For example, tapping 5, then 9, then 5 again, then 2 leaves
     * position1=2 and position2=9. A third pick while both slots are full only shows a toast.
     */
    public void set(View v) {
        try {
            // The cell's number comes from its view tag, so a tag that is not an integer lands in
            // the catch and shows "Error...!".
            int position = Integer.parseInt(v.getTag().toString());
            Button bu = (Button) v;
            if (position1 == position) {
                position1 = 0;
                bu.setBackgroundResource(android.R.color.transparent);
                bu.setSelected(false);
            } else if (position2 == position){
                position2 = 0;
                bu.setBackgroundResource(android.R.color.transparent);
                bu.setSelected(false);
            } else if (position1 == 0) {
                position1 = position;
                bu.setBackgroundResource(R.drawable.ic_image_selected_postion);
                bu.setSelected(true);
            } else if (position2 == 0) {
                position2 = position;
                bu.setBackgroundResource(R.drawable.ic_image_selected_postion);
                bu.setSelected(true);
            } else if (position2 > 0 && position1 > 0) {
                ToastUtil.getInstance().showToast(getContext(),"You can pic only two position");
            }
        } catch (Exception e) {
            ToastUtil.getInstance().showToast(getContext(),"Error...!");
            e.printStackTrace();
        }
    }
    /**
     * Stores the uri and switches between the upload prompt and the image view with its reset
     * button. Passing null returns the sheet to the prompt.
     */
    public void imagePicked(Uri uri)
    {
        try
        {
            imageUri = uri;
            if (imageUri != null) {
                uploadPic.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                reset.setVisibility(View.VISIBLE);
                imageOfLock.setImageURI(imageUri);
            } else {
                uploadPic.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                reset.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
    }
    @Override
    public void onClick(View v) {
        // Cells in the grid have no case of their own, so they reach set through the default
        // branch.
        switch (v.getId()) {
            case R.id.reset:
                resetAll();
                break;
            case R.id.cancel:
                if (activityHandler != null) {
                    // Cancel posts 4 when setting a lock and 2 when checking one.
                    if (!isChecking) {
                        activityHandler.sendEmptyMessage(4);
                    }
                    else
                        activityHandler.sendEmptyMessage(2);
                }
                break;
            case R.id.uploadPic:
                activityHandler.sendEmptyMessage(5);
                break;
            case R.id.confirm:
                // Confirm needs an image and both slots filled. Otherwise it shows a toast that
                // depends on the mode.
                if (imageUri != null) {
                    if (position1 != 0 && position2 != 0) {
                        if (activityHandler != null) {
                            // The positions are joined as text, not added. position1=3 and
                            // position2=7 give "37", sent with code 3 when setting and code 1 when
                            // checking.
                            if (!isChecking)
                                activityHandler.obtainMessage(3, ""+position1+position2).sendToTarget();
                            else
                                activityHandler.obtainMessage(1,""+position1+position2).sendToTarget();
                            // Clears the picks after sending, so a second confirm must pick again.
                            resetAll();
                        }
                    } else {
                        if (isChecking)
                            ToastUtil.getInstance().showToast(getContext(),"Please pick locked positions to unlock");
                        else
                            ToastUtil.getInstance().showToast(getContext(),"Please pick two positions to lock");
                    }
                } else {
                    ToastUtil.getInstance().showToast(getContext(),"Please select the image");
                }
                break;
            default:
                set(v);
                break;
        }
    }

    /**
     * The lock-open flag is cleared on each teardown callback, whichever runs first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Helper.isLockFragmentOpened = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Helper.isLockFragmentOpened = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Helper.isLockFragmentOpened = false;
    }
}
