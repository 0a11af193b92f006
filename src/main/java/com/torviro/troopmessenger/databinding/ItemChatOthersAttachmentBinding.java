/*
 * Declares the typed view handles for the item_chat_others_attachment layout and the static entry
 * points that create or attach a binding for it. Subclasses pass every view into the protected
 * constructor, which only stores them as final fields once the base class is set up. The inflate
 * overloads build a new tree through ViewDataBinding.inflateInternal with
 * R.layout.item_chat_others_attachment. The bind overloads attach to a tree that already exists.
 * The overloads without a component argument fall through to
 * DataBindingUtil.getDefaultComponent().
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Abstract, so instances come from subclasses that fill the view slots; callers obtain one through
 * inflate or bind and then read views from its public fields.
 */
public abstract class ItemChatOthersAttachmentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView attachment;

    @NonNull
    public final RelativeLayout attachmentHolder;

    @NonNull
    public final ImageView attachmentOther;

    @NonNull
    public final ConstraintLayout clDownload;

    @NonNull
    public final ConstraintLayout clHeader;

    @NonNull
    public final ConstraintLayout clReadRespondView;

    @NonNull
    public final ConstraintLayout docAttachment;

    @NonNull
    public final ImageView imageGif;

    @NonNull
    public final RelativeLayout imageHolder;

    /**
     * The only nullable field: subclasses pass null here when the header include's slot is empty,
     * so callers must check it before use.
     */
    @Nullable
    public final ItemChatHeaderBinding includeLable;

    @NonNull
    public final RelativeLayout itemLeftHolder;

    @NonNull
    public final ImageView itemSelectedStatus;

    @NonNull
    public final ImageView ivCircleView;

    @NonNull
    public final ImageView ivFlag;

    @NonNull
    public final ImageView ivForkout;

    @NonNull
    public final ImageView ivForwad;

    @NonNull
    public final ImageView ivOrangeMemberView;

    @NonNull
    public final ImageView ivPin;

    @NonNull
    public final RelativeLayout ivPopout;

    @NonNull
    public final ImageView ivTrumpet;

    @NonNull
    public final LinearLayout llOthersView;

    @NonNull
    public final ConstraintLayout lytStatusContainer;

    @NonNull
    public final RelativeLayout messageContainer;

    @NonNull
    public final TextView messageSentBy;

    @NonNull
    public final ConstraintLayout messageSentView;

    @NonNull
    public final TextView noUserPic;

    @NonNull
    public final ConstraintLayout replyItem;

    @NonNull
    public final ImageView selection;

    @NonNull
    public final View spaceView;

    @NonNull
    public final ConstraintLayout textviewLayout;

    @NonNull
    public final TextView tvEditMessage;

    @NonNull
    public final TextView tvUserDesignation;

    @NonNull
    public final TextView txtMsg;

    @NonNull
    public final ImageView userPic;

    @NonNull
    public final ImageView videoButton;

    @NonNull
    public final RelativeLayout viewItem;

    /**
     * Each argument is stored positionally, so subclasses must pass views in exactly this
     * parameter order; swapping two views of the same type still compiles but links the wrong view
     * to a field.
     */
    protected ItemChatOthersAttachmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView attachment, RelativeLayout attachmentHolder,
        ImageView attachmentOther, ConstraintLayout clDownload, ConstraintLayout clHeader,
        ConstraintLayout clReadRespondView, ConstraintLayout docAttachment, ImageView imageGif,
        RelativeLayout imageHolder, ItemChatHeaderBinding includeLable,
        RelativeLayout itemLeftHolder, ImageView itemSelectedStatus, ImageView ivCircleView,
        ImageView ivFlag, ImageView ivForkout, ImageView ivForwad, ImageView ivOrangeMemberView,
        ImageView ivPin, RelativeLayout ivPopout, ImageView ivTrumpet, LinearLayout llOthersView,
        ConstraintLayout lytStatusContainer, RelativeLayout messageContainer,
        TextView messageSentBy, ConstraintLayout messageSentView, TextView noUserPic,
        ConstraintLayout replyItem, ImageView selection, View spaceView,
        ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
        TextView txtMsg, ImageView userPic, ImageView videoButton, RelativeLayout viewItem) {
        // _localFieldCount tells the base class how many observed fields to track; the subclasses
        // shown pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.attachment = attachment;
        this.attachmentHolder = attachmentHolder;
        this.attachmentOther = attachmentOther;
        this.clDownload = clDownload;
        this.clHeader = clHeader;
        this.clReadRespondView = clReadRespondView;
        this.docAttachment = docAttachment;
        this.imageGif = imageGif;
        this.imageHolder = imageHolder;
        this.includeLable = includeLable;
        this.itemLeftHolder = itemLeftHolder;
        this.itemSelectedStatus = itemSelectedStatus;
        this.ivCircleView = ivCircleView;
        this.ivFlag = ivFlag;
        this.ivForkout = ivForkout;
        this.ivForwad = ivForwad;
        this.ivOrangeMemberView = ivOrangeMemberView;
        this.ivPin = ivPin;
        this.ivPopout = ivPopout;
        this.ivTrumpet = ivTrumpet;
        this.llOthersView = llOthersView;
        this.lytStatusContainer = lytStatusContainer;
        this.messageContainer = messageContainer;
        this.messageSentBy = messageSentBy;
        this.messageSentView = messageSentView;
        this.noUserPic = noUserPic;
        this.replyItem = replyItem;
        this.selection = selection;
        this.spaceView = spaceView;
        this.textviewLayout = textviewLayout;
        this.tvEditMessage = tvEditMessage;
        this.tvUserDesignation = tvUserDesignation;
        this.txtMsg = txtMsg;
        this.userPic = userPic;
        this.videoButton = videoButton;
        this.viewItem = viewItem;
    }

    /**
     * With attachToRoot true the new tree is added to root; with false, root only supplies layout
     * parameters, as LayoutInflater does.
     */
    @NonNull
    public static ItemChatOthersAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Handing over the layout id lets the base class produce the binding subclass for that layout;
     * component may be null.
     */
    @NonNull
    @Deprecated
    public static ItemChatOthersAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemChatOthersAttachmentBinding>inflateInternal(inflater, R.layout.item_chat_others_attachment, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the result is not attached and has no parent layout parameters.
     */
    @NonNull
    public static ItemChatOthersAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChatOthersAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same path as the four-argument overload, with root fixed to null and attachToRoot fixed
        // to false.
        return ViewDataBinding.<ItemChatOthersAttachmentBinding>inflateInternal(inflater, R.layout.item_chat_others_attachment, null, false, component);
    }

    /**
     * view should be the root of an inflated item_chat_others_attachment tree, since the lookup is
     * keyed by that layout id.
     */
    public static ItemChatOthersAttachmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemChatOthersAttachmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast depends on the binding found for R.layout.item_chat_others_attachment being a
        // subclass of this type.
        return (ItemChatOthersAttachmentBinding)bind(component, view, R.layout.item_chat_others_attachment);
    }
}
