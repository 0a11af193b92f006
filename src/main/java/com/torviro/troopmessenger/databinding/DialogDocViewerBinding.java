/*
 * Inflates the dialog_doc_viewer layout and holds typed references to its LinearLayout root and
 * five views below it: an ImageView named ContentLoadingProgressBar, two image buttons, a
 * RelativeLayout bar and a WebView. The inflate overloads end in bind, which resolves the five by
 * id one after another and throws on the first missing one, naming its id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "dialog_doc_viewer".
 */
public final class DialogDocViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, so the view under this id must be an ImageView or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView ContentLoadingProgressBar;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final ImageButton actionShare;

  @NonNull
  public final RelativeLayout docActionBar;

  @NonNull
  public final WebView docView;

  private DialogDocViewerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ContentLoadingProgressBar, @NonNull ImageButton actionBack,
      @NonNull ImageButton actionShare, @NonNull RelativeLayout docActionBar,
      @NonNull WebView docView) {
    this.rootView = rootView;
    this.ContentLoadingProgressBar = ContentLoadingProgressBar;
    this.actionBack = actionBack;
    this.actionShare = actionShare;
    this.docActionBar = docActionBar;
    this.docView = docView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDocViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDocViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view itself only on request; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_doc_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDocViewerBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // The order is ContentLoadingProgressBar, action_back, action_share, doc_action_bar, doc_view;
    // id holds whichever one is being resolved when a lookup fails.
    missingId: {
      id = R.id.ContentLoadingProgressBar;
      ImageView ContentLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ContentLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_share;
      ImageButton actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.doc_action_bar;
      // The lookup searches everything below rootView, so the bar and the buttons are found
      // whether or not the buttons sit inside it.
      RelativeLayout docActionBar = ViewBindings.findChildViewById(rootView, id);
      if (docActionBar == null) {
        break missingId;
      }

      id = R.id.doc_view;
      WebView docView = ViewBindings.findChildViewById(rootView, id);
      if (docView == null) {
        break missingId;
      }

      // For example, with the four earlier views present and doc_view absent, id equals
      // R.id.doc_view and the message ends with its resource name.
      return new DialogDocViewerBinding((LinearLayout) rootView, ContentLoadingProgressBar,
          actionBack, actionShare, docActionBar, docView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
