/*
 * Binds fragment_edit_text_layout, whose root is a RelativeLayout rather than a LinearLayout,
 * holding a PhotoEditorView, two RelativeLayouts and a text view. inflate creates the tree and
 * hands the root to bind, which resolves the four children or throws naming the first missing ID.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class FragmentEditTextLayoutBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match both getRoot's return type and the cast that bind applies to the
   * root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final RelativeLayout rlEmoji;

  @NonNull
  public final RelativeLayout rlTextview;

  @NonNull
  public final PoppinsRegularTextView textInput;

  private FragmentEditTextLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoEditorView photoEditorView, @NonNull RelativeLayout rlEmoji,
      @NonNull RelativeLayout rlTextview, @NonNull PoppinsRegularTextView textInput) {
    this.rootView = rootView;
    this.photoEditorView = photoEditorView;
    this.rlEmoji = rlEmoji;
    this.rlTextview = rlTextview;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are derived and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters for that parent
    // while still returning the root. The addView below attaches it only when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditTextLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups go photo_editor_view, rl_emoji, rl_textview, text_input. If rl_textview is absent,
    // the first two were already found, text_input is never searched, and the error names
    // rl_textview.
    missingId: {
      id = R.id.photo_editor_view;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.rl_emoji;
      RelativeLayout rlEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rlEmoji == null) {
        break missingId;
      }

      id = R.id.rl_textview;
      RelativeLayout rlTextview = ViewBindings.findChildViewById(rootView, id);
      if (rlTextview == null) {
        break missingId;
      }

      id = R.id.text_input;
      PoppinsRegularTextView textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root must be a RelativeLayout or this
      // cast throws.
      return new FragmentEditTextLayoutBinding((RelativeLayout) rootView, photoEditorView, rlEmoji,
          rlTextview, textInput);
    }
    // getResourceName gives the missing ID's name, such as one ending in id/text_input, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
