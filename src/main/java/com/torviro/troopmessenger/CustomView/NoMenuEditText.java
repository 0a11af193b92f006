package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.ItemClickListener;

/**
 * An edit text whose selection menu offers only text formatting (bold, italic, underline,
 * strikethrough) in place of the system's items. The chosen item's id (R.id.itembold, ...) goes
 * to the listener set with setListners.
 */
public class NoMenuEditText extends AppCompatEditText {

    private ItemClickListener listener;

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                if (!keepsSystemItems()) menu.clear();
                menu.add(Menu.NONE, R.id.itembold, Menu.NONE, "Bold");
                menu.add(Menu.NONE, R.id.itemitalic, Menu.NONE, "Italic");
                menu.add(Menu.NONE, R.id.itemunderline, Menu.NONE, "Underline");
                menu.add(Menu.NONE, R.id.itemstrikethrough, Menu.NONE, "Strikethrough");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id != R.id.itembold && id != R.id.itemitalic && id != R.id.itemunderline
                        && id != R.id.itemstrikethrough) {
                    return false;
                }
                if (listener != null) listener.onItemClickListener(id);
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** Whether the system's cut, copy and paste stay beside the formatting items. */
    protected boolean keepsSystemItems() {
        return false;
    }

    public void setListners(ItemClickListener listener) {
        this.listener = listener;
    }
}
