/*
 * Gives typed, direct access to the views of the main activity's layout, which is rooted in a
 * DrawerLayout. Both inflate overloads inflate the layout and then hand the root to bind. Callers
 * that already hold an inflated root can call bind directly. bind resolves every required id in a
 * fixed order and builds the binding only when all of them are found; otherwise it throws, naming
 * the first id it could not find. Once built, the binding does not change: every field is final
 * and is assigned once in the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.torviro.troopmessenger.R;

/**
 * Implements ViewBinding so that code written against that interface can reach the root through
 * getRoot. Instances are created only by bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root that the views were found under. It is private and exposed only through getRoot,
   * which narrows its type to DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Callers read the public view fields directly. None of them can be null, because bind
   * constructs the binding only after every lookup has returned a view.
   */
  @NonNull
  public final LinearLayout bottomview;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout clCallTakerView;

  @NonNull
  public final ConstraintLayout clnotifyView;

  @NonNull
  public final LinearLayout contactsAppIcon;

  @NonNull
  public final RelativeLayout contactsAppLay;

  /**
   * This is the same object as rootView. bind assigns the cast root here instead of looking it up,
   * so this field and getRoot return one instance.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout drawerView;

  @NonNull
  public final ImageView fabsearchChat;

  @NonNull
  public final LinearLayout filterSearchViews;

  @NonNull
  public final LinearLayout filterView;

  @NonNull
  public final FrameLayout frameview;

  @NonNull
  public final TextView internetView;

  @NonNull
  public final ImageView ivCallType;

  @NonNull
  public final ImageView ivContactAdmin;

  @NonNull
  public final ImageView ivFilterClose;

  @NonNull
  public final ImageView ivFilterReset;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final ImageView loadingImageView;

  @NonNull
  public final LinearLayout loadingSpinner;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final NavigationView navigation;

  @NonNull
  public final RelativeLayout noDataHolder;

  @NonNull
  public final ImageView noDataLogo;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView noResults;

  @NonNull
  public final TextView noSearch;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final RecyclerView recentChatList;

  @NonNull
  public final RecyclerView recentNotifyChatList;

  @NonNull
  public final RelativeLayout resendEmaiTimeView;

  @NonNull
  public final TextView resendEmial;

  @NonNull
  public final TextView resendMailTime;

  @NonNull
  public final RelativeLayout resendverificationView;

  @NonNull
  public final RelativeLayout rlContactAdmin;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final ImageView sampleImage;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RelativeLayout scrollingview;

  @NonNull
  public final LinearLayout topActionbar;

  @NonNull
  public final TextView tvAddUser;

  @NonNull
  public final TextView tvCalleTime;

  @NonNull
  public final TextView tvCallerName;

  /**
   * Declared as AppCompatTextView rather than TextView. The view under this id must be that class
   * or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvContactAdminText;

  @NonNull
  public final TextView tvTakeOver;

  @NonNull
  public final ImageView unreadCountImage;

  /**
   * Typed as plain View, so callers get only the View methods unless they cast it themselves.
   */
  @NonNull
  public final View viewNotifyBackground;

  /**
   * Private, so every instance goes through bind, which has already checked each argument. The
   * arguments are stored as given, with no further checks.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout bottomview,
      @NonNull CardView cardView, @NonNull ConstraintLayout clCallTakerView,
      @NonNull ConstraintLayout clnotifyView, @NonNull LinearLayout contactsAppIcon,
      @NonNull RelativeLayout contactsAppLay, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout drawerView, @NonNull ImageView fabsearchChat,
      @NonNull LinearLayout filterSearchViews, @NonNull LinearLayout filterView,
      @NonNull FrameLayout frameview, @NonNull TextView internetView, @NonNull ImageView ivCallType,
      @NonNull ImageView ivContactAdmin, @NonNull ImageView ivFilterClose,
      @NonNull ImageView ivFilterReset, @NonNull LinearLayout llBottomView,
      @NonNull ImageView loadingImageView, @NonNull LinearLayout loadingSpinner,
      @NonNull RelativeLayout mainContent, @NonNull NavigationView navigation,
      @NonNull RelativeLayout noDataHolder, @NonNull ImageView noDataLogo,
      @NonNull TextView noDataText, @NonNull TextView noResults, @NonNull TextView noSearch,
      @NonNull ProgressBar progressbar, @NonNull RecyclerView recentChatList,
      @NonNull RecyclerView recentNotifyChatList, @NonNull RelativeLayout resendEmaiTimeView,
      @NonNull TextView resendEmial, @NonNull TextView resendMailTime,
      @NonNull RelativeLayout resendverificationView, @NonNull RelativeLayout rlContactAdmin,
      @NonNull RelativeLayout rlEmpty, @NonNull ImageView sampleImage,
      @NonNull ImageButton scrollUp, @NonNull RelativeLayout scrollingview,
      @NonNull LinearLayout topActionbar, @NonNull TextView tvAddUser,
      @NonNull TextView tvCalleTime, @NonNull TextView tvCallerName,
      @NonNull AppCompatTextView tvContactAdminText, @NonNull TextView tvTakeOver,
      @NonNull ImageView unreadCountImage, @NonNull View viewNotifyBackground) {
    this.rootView = rootView;
    this.bottomview = bottomview;
    this.cardView = cardView;
    this.clCallTakerView = clCallTakerView;
    this.clnotifyView = clnotifyView;
    this.contactsAppIcon = contactsAppIcon;
    this.contactsAppLay = contactsAppLay;
    this.drawerLayout = drawerLayout;
    this.drawerView = drawerView;
    this.fabsearchChat = fabsearchChat;
    this.filterSearchViews = filterSearchViews;
    this.filterView = filterView;
    this.frameview = frameview;
    this.internetView = internetView;
    this.ivCallType = ivCallType;
    this.ivContactAdmin = ivContactAdmin;
    this.ivFilterClose = ivFilterClose;
    this.ivFilterReset = ivFilterReset;
    this.llBottomView = llBottomView;
    this.loadingImageView = loadingImageView;
    this.loadingSpinner = loadingSpinner;
    this.mainContent = mainContent;
    this.navigation = navigation;
    this.noDataHolder = noDataHolder;
    this.noDataLogo = noDataLogo;
    this.noDataText = noDataText;
    this.noResults = noResults;
    this.noSearch = noSearch;
    this.progressbar = progressbar;
    this.recentChatList = recentChatList;
    this.recentNotifyChatList = recentNotifyChatList;
    this.resendEmaiTimeView = resendEmaiTimeView;
    this.resendEmial = resendEmial;
    this.resendMailTime = resendMailTime;
    this.resendverificationView = resendverificationView;
    this.rlContactAdmin = rlContactAdmin;
    this.rlEmpty = rlEmpty;
    this.sampleImage = sampleImage;
    this.scrollUp = scrollUp;
    this.scrollingview = scrollingview;
    this.topActionbar = topActionbar;
    this.tvAddUser = tvAddUser;
    this.tvCalleTime = tvCalleTime;
    this.tvCallerName = tvCallerName;
    this.tvContactAdminText = tvContactAdminText;
    this.tvTakeOver = tvTakeOver;
    this.unreadCountImage = unreadCountImage;
    this.viewNotifyBackground = viewNotifyBackground;
  }

  /**
   * Returns the root held since construction. The covariant DrawerLayout return type spares
   * callers a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached to a container nor given layout params
   * from one.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. When a parent is given, it only supplies the layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after attaching. A layout missing a required id therefore throws after its
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Works just as well on a root inflated elsewhere. That root must be a DrawerLayout and must
   * contain every id looked up below, or no binding is returned.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the first missing view.
    int id;
    // The labeled block gives every failure one exit. A break skips the return at the end of the
    // block and falls through to the throw, while id still holds the lookup that failed.
    missingId: {
      id = R.id.bottomview;
      // findChildViewById is generic, so this assignment casts its result to LinearLayout. A view
      // of another type under this id throws ClassCastException instead of taking the missing-view
      // path. The same holds for every lookup below.
      LinearLayout bottomview = ViewBindings.findChildViewById(rootView, id);
      if (bottomview == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cl_call_taker_view;
      ConstraintLayout clCallTakerView = ViewBindings.findChildViewById(rootView, id);
      if (clCallTakerView == null) {
        break missingId;
      }

      id = R.id.cl_notify_view;
      ConstraintLayout clnotifyView = ViewBindings.findChildViewById(rootView, id);
      if (clnotifyView == null) {
        break missingId;
      }

      id = R.id.contacts_app_icon;
      LinearLayout contactsAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactsAppIcon == null) {
        break missingId;
      }

      id = R.id.contacts_app_lay;
      RelativeLayout contactsAppLay = ViewBindings.findChildViewById(rootView, id);
      if (contactsAppLay == null) {
        break missingId;
      }

      // The drawer is the root itself, so it needs no lookup. The cast throws ClassCastException
      // if the root is some other view type, but only after the six lookups above have passed, so
      // a missing earlier view is reported first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawerView;
      LinearLayout drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }

      id = R.id.fabsearch_chat;
      ImageView fabsearchChat = ViewBindings.findChildViewById(rootView, id);
      if (fabsearchChat == null) {
        break missingId;
      }

      id = R.id.filter_search_views;
      LinearLayout filterSearchViews = ViewBindings.findChildViewById(rootView, id);
      if (filterSearchViews == null) {
        break missingId;
      }

      id = R.id.filter_view;
      LinearLayout filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.frameview;
      FrameLayout frameview = ViewBindings.findChildViewById(rootView, id);
      if (frameview == null) {
        break missingId;
      }

      id = R.id.internet_view;
      TextView internetView = ViewBindings.findChildViewById(rootView, id);
      if (internetView == null) {
        break missingId;
      }

      id = R.id.ivCallType;
      ImageView ivCallType = ViewBindings.findChildViewById(rootView, id);
      if (ivCallType == null) {
        break missingId;
      }

      id = R.id.ivContactAdmin;
      ImageView ivContactAdmin = ViewBindings.findChildViewById(rootView, id);
      if (ivContactAdmin == null) {
        break missingId;
      }

      id = R.id.ivFilterClose;
      ImageView ivFilterClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterClose == null) {
        break missingId;
      }

      id = R.id.ivFilterReset;
      ImageView ivFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterReset == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.loading_image_view;
      ImageView loadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingImageView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.navigation;
      NavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.noDataHolder;
      RelativeLayout noDataHolder = ViewBindings.findChildViewById(rootView, id);
      if (noDataHolder == null) {
        break missingId;
      }

      id = R.id.no_data_logo;
      ImageView noDataLogo = ViewBindings.findChildViewById(rootView, id);
      if (noDataLogo == null) {
        break missingId;
      }

      id = R.id.no_data_text;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.no_results;
      TextView noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.no_search;
      TextView noSearch = ViewBindings.findChildViewById(rootView, id);
      if (noSearch == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.recentChatList;
      RecyclerView recentChatList = ViewBindings.findChildViewById(rootView, id);
      if (recentChatList == null) {
        break missingId;
      }

      id = R.id.recentNotifyChatList;
      RecyclerView recentNotifyChatList = ViewBindings.findChildViewById(rootView, id);
      if (recentNotifyChatList == null) {
        break missingId;
      }

      id = R.id.resendEmai_time_view;
      RelativeLayout resendEmaiTimeView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmaiTimeView == null) {
        break missingId;
      }

      id = R.id.resend_emial;
      TextView resendEmial = ViewBindings.findChildViewById(rootView, id);
      if (resendEmial == null) {
        break missingId;
      }

      id = R.id.resend_mail_time;
      TextView resendMailTime = ViewBindings.findChildViewById(rootView, id);
      if (resendMailTime == null) {
        break missingId;
      }

      id = R.id.resendverification_view;
      RelativeLayout resendverificationView = ViewBindings.findChildViewById(rootView, id);
      if (resendverificationView == null) {
        break missingId;
      }

      id = R.id.rlContactAdmin;
      RelativeLayout rlContactAdmin = ViewBindings.findChildViewById(rootView, id);
      if (rlContactAdmin == null) {
        break missingId;
      }

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.sampleImage;
      ImageView sampleImage = ViewBindings.findChildViewById(rootView, id);
      if (sampleImage == null) {
        break missingId;
      }

      id = R.id.scrollUp;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.scrollingview;
      RelativeLayout scrollingview = ViewBindings.findChildViewById(rootView, id);
      if (scrollingview == null) {
        break missingId;
      }

      id = R.id.top_actionbar;
      LinearLayout topActionbar = ViewBindings.findChildViewById(rootView, id);
      if (topActionbar == null) {
        break missingId;
      }

      id = R.id.tv_add_user;
      TextView tvAddUser = ViewBindings.findChildViewById(rootView, id);
      if (tvAddUser == null) {
        break missingId;
      }

      id = R.id.tv_calle_time;
      TextView tvCalleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCalleTime == null) {
        break missingId;
      }

      id = R.id.tv_caller_name;
      TextView tvCallerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallerName == null) {
        break missingId;
      }

      id = R.id.tvContactAdminText;
      // The cast here is to AppCompatTextView, which is stricter than the TextView casts used for
      // the other text views.
      AppCompatTextView tvContactAdminText = ViewBindings.findChildViewById(rootView, id);
      if (tvContactAdminText == null) {
        break missingId;
      }

      id = R.id.tv_take_over;
      TextView tvTakeOver = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeOver == null) {
        break missingId;
      }

      id = R.id.unread_count_image;
      ImageView unreadCountImage = ViewBindings.findChildViewById(rootView, id);
      if (unreadCountImage == null) {
        break missingId;
      }

      id = R.id.view_notify_background;
      // Looked up as plain View, so any view type under this id is accepted.
      View viewNotifyBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifyBackground == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again for rootView and is
      // also passed as drawerLayout, so both fields hold one object. The arguments must stay in
      // constructor order: many neighbours share a type, so a swapped pair would still compile and
      // would bind the wrong views.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomview, cardView, clCallTakerView,
          clnotifyView, contactsAppIcon, contactsAppLay, drawerLayout, drawerView, fabsearchChat,
          filterSearchViews, filterView, frameview, internetView, ivCallType, ivContactAdmin,
          ivFilterClose, ivFilterReset, llBottomView, loadingImageView, loadingSpinner, mainContent,
          navigation, noDataHolder, noDataLogo, noDataText, noResults, noSearch, progressbar,
          recentChatList, recentNotifyChatList, resendEmaiTimeView, resendEmial, resendMailTime,
          resendverificationView, rlContactAdmin, rlEmpty, sampleImage, scrollUp, scrollingview,
          topActionbar, tvAddUser, tvCalleTime, tvCallerName, tvContactAdminText, tvTakeOver,
          unreadCountImage, viewNotifyBackground);
    }
    // Turns the failing id into its full resource name, in the form package:id/entry. For example,
    // a layout without the cardView view gives a message ending in id/cardView.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, not as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
