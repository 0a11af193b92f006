/*
 * Maps an Android layout resource id and an inflated view to the binding object for that layout.
 * It picks between a default class and an sw600dp class by the string tag on the view's root.
 * getDataBinder first turns the resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, then switches on that code and compares the tag with the one or two
 * tag strings known for the layout. getLayoutId runs the reverse path, from a tag string to the
 * resource id, through the lazily built table in InnerLayoutIdLookup, while convertBrIdToString
 * reads the one-entry InnerBrLookup table. The lookup table, the switch and the tag table must
 * list the same layouts and tags, because a layout missing from one of them is either ignored with
 * null or rejected with an exception.
 */
package com.torviro.troopmessenger;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.databinding.CommonGroupLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.CommonGroupLayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.FiledeckListlayoutBindingImpl;
import com.torviro.troopmessenger.databinding.FiledeckListlayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.FragmentDocsBindingImpl;
import com.torviro.troopmessenger.databinding.FragmentDocsBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.FragmentMediaBindingImpl;
import com.torviro.troopmessenger.databinding.FragmentMediaBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.GroupInfoLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.GroupInfoLayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemCallViewBindingImpl;
import com.torviro.troopmessenger.databinding.ItemCallViewBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineAttachmentBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineAttachmentBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineAudioBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineAudioBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineContactBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineContactBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineLocationBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineLocationBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineMetaBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineMetaBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineTextBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatMineTextBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersAttachmentBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersAttachmentBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersAudioBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersAudioBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersContactBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersContactBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersLocationBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersLocationBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersMetaBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersMetaBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersSampleTextBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersTextBindingImpl;
import com.torviro.troopmessenger.databinding.ItemChatOthersTextBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemGroupNotificationBindingImpl;
import com.torviro.troopmessenger.databinding.ItemGroupNotificationBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemMineAttachmentAlbumBindingImpl;
import com.torviro.troopmessenger.databinding.ItemMineCcMeetingScheduleBindingImpl;
import com.torviro.troopmessenger.databinding.ItemMineCcMeetingScheduleBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemMineCodesnippetBindingImpl;
import com.torviro.troopmessenger.databinding.ItemMineCodesnippetBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemOtherAttachmentAlbumBindingImpl;
import com.torviro.troopmessenger.databinding.ItemOtherCcMeetingScheduleBindingImpl;
import com.torviro.troopmessenger.databinding.ItemOtherCcMeetingScheduleBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemOtherCodesnippetBindingImpl;
import com.torviro.troopmessenger.databinding.ItemOtherCodesnippetBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ItemPinnedMessageBindingImpl;
import com.torviro.troopmessenger.databinding.ItemPinnedMessageBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.NotifyMessageItemBindingImpl;
import com.torviro.troopmessenger.databinding.NotifyMessageItemBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.PinMessageLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.PinMessageLayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ProfileInfoLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.ProfileInfoLayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.ProfileMediaLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.ProfileMediaLayoutBindingSw600dpImpl;
import com.torviro.troopmessenger.databinding.UserProfileSettingLayoutBindingImpl;
import com.torviro.troopmessenger.databinding.UserProfileSettingLayoutBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper and keeps no instance state, so every
 * instance answers from the same static tables and any two instances behave identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout codes run from 1 to 32 without gaps. They must stay positive, because
   * getDataBinder treats 0, the value SparseIntArray.get returns for a missing key, as an unknown
   * layout. They must also stay distinct, because two layouts sharing a code would fall into the
   * same switch case.
   */
  private static final int LAYOUT_COMMONGROUPLAYOUT = 1;

  private static final int LAYOUT_FILEDECKLISTLAYOUT = 2;

  private static final int LAYOUT_FRAGMENTDOCS = 3;

  private static final int LAYOUT_FRAGMENTMEDIA = 4;

  private static final int LAYOUT_GROUPINFOLAYOUT = 5;

  private static final int LAYOUT_ITEMCALLVIEW = 6;

  private static final int LAYOUT_ITEMCHATMINEATTACHMENT = 7;

  private static final int LAYOUT_ITEMCHATMINEAUDIO = 8;

  private static final int LAYOUT_ITEMCHATMINECONTACT = 9;

  private static final int LAYOUT_ITEMCHATMINELOCATION = 10;

  private static final int LAYOUT_ITEMCHATMINEMETA = 11;

  private static final int LAYOUT_ITEMCHATMINETEXT = 12;

  private static final int LAYOUT_ITEMCHATOTHERSATTACHMENT = 13;

  private static final int LAYOUT_ITEMCHATOTHERSAUDIO = 14;

  private static final int LAYOUT_ITEMCHATOTHERSCONTACT = 15;

  private static final int LAYOUT_ITEMCHATOTHERSLOCATION = 16;

  private static final int LAYOUT_ITEMCHATOTHERSMETA = 17;

  /**
   * Code 18 is one of three layouts, with 21 and 24, that have only a default variant, so no
   * sw600dp tag is accepted for them anywhere in this class.
   */
  private static final int LAYOUT_ITEMCHATOTHERSSAMPLETEXT = 18;

  private static final int LAYOUT_ITEMCHATOTHERSTEXT = 19;

  private static final int LAYOUT_ITEMGROUPNOTIFICATION = 20;

  private static final int LAYOUT_ITEMMINEATTACHMENTALBUM = 21;

  private static final int LAYOUT_ITEMMINECCMEETINGSCHEDULE = 22;

  private static final int LAYOUT_ITEMMINECODESNIPPET = 23;

  private static final int LAYOUT_ITEMOTHERATTACHMENTALBUM = 24;

  private static final int LAYOUT_ITEMOTHERCCMEETINGSCHEDULE = 25;

  private static final int LAYOUT_ITEMOTHERCODESNIPPET = 26;

  private static final int LAYOUT_ITEMPINNEDMESSAGE = 27;

  private static final int LAYOUT_NOTIFYMESSAGEITEM = 28;

  private static final int LAYOUT_PINMESSAGELAYOUT = 29;

  private static final int LAYOUT_PROFILEINFOLAYOUT = 30;

  private static final int LAYOUT_PROFILEMEDIALAYOUT = 31;

  /**
   * Code 32 is the highest and matches the capacity of 32 given to INTERNAL_LAYOUT_ID_LOOKUP.
   * Adding a layout means adding a constant here, a put in the static block, a switch case in
   * getDataBinder, and its tag strings in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_USERPROFILESETTINGLAYOUT = 32;

  /**
   * Keyed by R.layout resource id and valued by the local codes above. SparseIntArray stores int
   * keys without boxing, and its get returns 0 for ids that were never put, which getDataBinder
   * relies on to skip layouts it does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Filled once during class initialization, before any getDataBinder call can read it. Each of
    // the 32 resource ids gets exactly one put, however many tag variants the layout has.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_group_layout, LAYOUT_COMMONGROUPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filedeck_listlayout, LAYOUT_FILEDECKLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_docs, LAYOUT_FRAGMENTDOCS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media, LAYOUT_FRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_info_layout, LAYOUT_GROUPINFOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_call_view, LAYOUT_ITEMCALLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_attachment, LAYOUT_ITEMCHATMINEATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_audio, LAYOUT_ITEMCHATMINEAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_contact, LAYOUT_ITEMCHATMINECONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_location, LAYOUT_ITEMCHATMINELOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_meta, LAYOUT_ITEMCHATMINEMETA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_mine_text, LAYOUT_ITEMCHATMINETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_attachment, LAYOUT_ITEMCHATOTHERSATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_audio, LAYOUT_ITEMCHATOTHERSAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_contact, LAYOUT_ITEMCHATOTHERSCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_location, LAYOUT_ITEMCHATOTHERSLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_meta, LAYOUT_ITEMCHATOTHERSMETA);
    // This layout has only its default tag in InnerLayoutIdLookup, but it still needs its entry
    // here for getDataBinder to reach case 18.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_sample_text, LAYOUT_ITEMCHATOTHERSSAMPLETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_others_text, LAYOUT_ITEMCHATOTHERSTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_notification, LAYOUT_ITEMGROUPNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mine_attachment_album, LAYOUT_ITEMMINEATTACHMENTALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mine_cc_meeting_schedule, LAYOUT_ITEMMINECCMEETINGSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mine_codesnippet, LAYOUT_ITEMMINECODESNIPPET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_other_attachment_album, LAYOUT_ITEMOTHERATTACHMENTALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_other_cc_meeting_schedule, LAYOUT_ITEMOTHERCCMEETINGSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_other_codesnippet, LAYOUT_ITEMOTHERCODESNIPPET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pinned_message, LAYOUT_ITEMPINNEDMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notify_message_item, LAYOUT_NOTIFYMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pin_message_layout, LAYOUT_PINMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_info_layout, LAYOUT_PROFILEINFOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_media_layout, LAYOUT_PROFILEMEDIALAYOUT);
    // R.layout ids are not guaranteed to be small or consecutive ints, so this table is what lets
    // the switch below work on the compact codes 1 to 32.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_profile_setting_layout, LAYOUT_USERPROFILESETTINGLAYOUT);
  }

  /**
   * Builds the binding for a single inflated root view. Example: with layoutId
   * R.layout.item_chat_mine_text and a view tagged "layout-sw600dp/item_chat_mine_text_0", the
   * lookup yields 12, and case 12 fails the default-tag test but passes the sw600dp test,
   * returning an ItemChatMineTextBindingSw600dpImpl. An unknown layoutId returns null, an untagged
   * view throws RuntimeException, and a tag matching neither variant throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id comes back as 0 from the SparseIntArray rather than raising an exception, so
    // the guard below is the only filter for layouts this mapper does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // When this check fails, the tag is never read and the method falls through to return null, so
    // a layout handled elsewhere yields null rather than an error.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be one of this mapper's layouts, so views of
      // other layouts may lack a tag without causing an error here.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a variant, so this is treated as
      // a hard error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests the tag with "literal".equals(tag), which is false for any tag that is not
      // an equal String, including a non-String object. The order of the two tests varies between
      // cases, but that does not change any result, because the two strings can never both match.
      switch(localizedLayoutId) {
        // The tag prefix is the layout folder name. "layout/" selects the default binding class
        // and "layout-sw600dp/" the class for Android's smallest-width-600dp resource variant. The
        // trailing _0 is part of the expected string and must match exactly.
        case  LAYOUT_COMMONGROUPLAYOUT: {
          if ("layout/common_group_layout_0".equals(tag)) {
            return new CommonGroupLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/common_group_layout_0".equals(tag)) {
            return new CommonGroupLayoutBindingSw600dpImpl(component, view);
          }
          // Reached when the view belongs to this layout id but carries some other tag, for
          // example "layout/common_group_layout_1" or the tag of a different layout; the message
          // includes the received tag so the mismatch can be seen.
          throw new IllegalArgumentException("The tag for common_group_layout is invalid. Received: " + tag);
        }
        // Here the sw600dp test comes first; swapping the two tests would not change which class
        // is returned for any tag.
        case  LAYOUT_FILEDECKLISTLAYOUT: {
          if ("layout-sw600dp/filedeck_listlayout_0".equals(tag)) {
            return new FiledeckListlayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/filedeck_listlayout_0".equals(tag)) {
            return new FiledeckListlayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filedeck_listlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCS: {
          if ("layout-sw600dp/fragment_docs_0".equals(tag)) {
            return new FragmentDocsBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_docs_0".equals(tag)) {
            return new FragmentDocsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_docs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIA: {
          if ("layout/fragment_media_0".equals(tag)) {
            return new FragmentMediaBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_media_0".equals(tag)) {
            return new FragmentMediaBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPINFOLAYOUT: {
          if ("layout/group_info_layout_0".equals(tag)) {
            return new GroupInfoLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/group_info_layout_0".equals(tag)) {
            return new GroupInfoLayoutBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALLVIEW: {
          if ("layout-sw600dp/item_call_view_0".equals(tag)) {
            return new ItemCallViewBindingSw600dpImpl(component, view);
          }
          if ("layout/item_call_view_0".equals(tag)) {
            return new ItemCallViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_call_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINEATTACHMENT: {
          if ("layout/item_chat_mine_attachment_0".equals(tag)) {
            return new ItemChatMineAttachmentBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_mine_attachment_0".equals(tag)) {
            return new ItemChatMineAttachmentBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINEAUDIO: {
          if ("layout-sw600dp/item_chat_mine_audio_0".equals(tag)) {
            return new ItemChatMineAudioBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_mine_audio_0".equals(tag)) {
            return new ItemChatMineAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINECONTACT: {
          if ("layout/item_chat_mine_contact_0".equals(tag)) {
            return new ItemChatMineContactBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_mine_contact_0".equals(tag)) {
            return new ItemChatMineContactBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINELOCATION: {
          if ("layout-sw600dp/item_chat_mine_location_0".equals(tag)) {
            return new ItemChatMineLocationBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_mine_location_0".equals(tag)) {
            return new ItemChatMineLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINEMETA: {
          if ("layout-sw600dp/item_chat_mine_meta_0".equals(tag)) {
            return new ItemChatMineMetaBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_mine_meta_0".equals(tag)) {
            return new ItemChatMineMetaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_meta is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATMINETEXT: {
          if ("layout/item_chat_mine_text_0".equals(tag)) {
            return new ItemChatMineTextBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_mine_text_0".equals(tag)) {
            return new ItemChatMineTextBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_mine_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSATTACHMENT: {
          if ("layout-sw600dp/item_chat_others_attachment_0".equals(tag)) {
            return new ItemChatOthersAttachmentBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_others_attachment_0".equals(tag)) {
            return new ItemChatOthersAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSAUDIO: {
          if ("layout-sw600dp/item_chat_others_audio_0".equals(tag)) {
            return new ItemChatOthersAudioBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_others_audio_0".equals(tag)) {
            return new ItemChatOthersAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSCONTACT: {
          if ("layout/item_chat_others_contact_0".equals(tag)) {
            return new ItemChatOthersContactBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_others_contact_0".equals(tag)) {
            return new ItemChatOthersContactBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSLOCATION: {
          if ("layout/item_chat_others_location_0".equals(tag)) {
            return new ItemChatOthersLocationBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_others_location_0".equals(tag)) {
            return new ItemChatOthersLocationBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSMETA: {
          if ("layout/item_chat_others_meta_0".equals(tag)) {
            return new ItemChatOthersMetaBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_chat_others_meta_0".equals(tag)) {
            return new ItemChatOthersMetaBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_meta is invalid. Received: " + tag);
        }
        // Single-variant layout: only the default tag is accepted, so a view under this id tagged
        // with an sw600dp prefix throws below. InnerLayoutIdLookup likewise holds just one tag for
        // it.
        case  LAYOUT_ITEMCHATOTHERSSAMPLETEXT: {
          if ("layout/item_chat_others_sample_text_0".equals(tag)) {
            return new ItemChatOthersSampleTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_sample_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHATOTHERSTEXT: {
          if ("layout-sw600dp/item_chat_others_text_0".equals(tag)) {
            return new ItemChatOthersTextBindingSw600dpImpl(component, view);
          }
          if ("layout/item_chat_others_text_0".equals(tag)) {
            return new ItemChatOthersTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chat_others_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPNOTIFICATION: {
          if ("layout/item_group_notification_0".equals(tag)) {
            return new ItemGroupNotificationBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_group_notification_0".equals(tag)) {
            return new ItemGroupNotificationBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_notification is invalid. Received: " + tag);
        }
        // Same single-variant shape as case 18; ItemMineAttachmentAlbumBindingImpl is the only
        // class this case can return.
        case  LAYOUT_ITEMMINEATTACHMENTALBUM: {
          if ("layout/item_mine_attachment_album_0".equals(tag)) {
            return new ItemMineAttachmentAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mine_attachment_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMINECCMEETINGSCHEDULE: {
          if ("layout-sw600dp/item_mine_cc_meeting_schedule_0".equals(tag)) {
            return new ItemMineCcMeetingScheduleBindingSw600dpImpl(component, view);
          }
          if ("layout/item_mine_cc_meeting_schedule_0".equals(tag)) {
            return new ItemMineCcMeetingScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mine_cc_meeting_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMINECODESNIPPET: {
          if ("layout/item_mine_codesnippet_0".equals(tag)) {
            return new ItemMineCodesnippetBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_mine_codesnippet_0".equals(tag)) {
            return new ItemMineCodesnippetBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mine_codesnippet is invalid. Received: " + tag);
        }
        // The third single-variant case, mirroring case 21, with
        // ItemOtherAttachmentAlbumBindingImpl as its only result.
        case  LAYOUT_ITEMOTHERATTACHMENTALBUM: {
          if ("layout/item_other_attachment_album_0".equals(tag)) {
            return new ItemOtherAttachmentAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_other_attachment_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOTHERCCMEETINGSCHEDULE: {
          if ("layout-sw600dp/item_other_cc_meeting_schedule_0".equals(tag)) {
            return new ItemOtherCcMeetingScheduleBindingSw600dpImpl(component, view);
          }
          if ("layout/item_other_cc_meeting_schedule_0".equals(tag)) {
            return new ItemOtherCcMeetingScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_other_cc_meeting_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOTHERCODESNIPPET: {
          if ("layout/item_other_codesnippet_0".equals(tag)) {
            return new ItemOtherCodesnippetBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_other_codesnippet_0".equals(tag)) {
            return new ItemOtherCodesnippetBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_other_codesnippet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPINNEDMESSAGE: {
          if ("layout/item_pinned_message_0".equals(tag)) {
            return new ItemPinnedMessageBindingImpl(component, view);
          }
          if ("layout-sw600dp/item_pinned_message_0".equals(tag)) {
            return new ItemPinnedMessageBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pinned_message is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFYMESSAGEITEM: {
          if ("layout/notify_message_item_0".equals(tag)) {
            return new NotifyMessageItemBindingImpl(component, view);
          }
          if ("layout-sw600dp/notify_message_item_0".equals(tag)) {
            return new NotifyMessageItemBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notify_message_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PINMESSAGELAYOUT: {
          if ("layout/pin_message_layout_0".equals(tag)) {
            return new PinMessageLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/pin_message_layout_0".equals(tag)) {
            return new PinMessageLayoutBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pin_message_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEINFOLAYOUT: {
          if ("layout-sw600dp/profile_info_layout_0".equals(tag)) {
            return new ProfileInfoLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/profile_info_layout_0".equals(tag)) {
            return new ProfileInfoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEMEDIALAYOUT: {
          if ("layout-sw600dp/profile_media_layout_0".equals(tag)) {
            return new ProfileMediaLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/profile_media_layout_0".equals(tag)) {
            return new ProfileMediaLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_media_layout is invalid. Received: " + tag);
        }
        // There is no default branch, so a code put into the lookup table without a matching case
        // here would leave the switch and reach return null.
        case  LAYOUT_USERPROFILESETTINGLAYOUT: {
          if ("layout-sw600dp/user_profile_setting_layout_0".equals(tag)) {
            return new UserProfileSettingLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/user_profile_setting_layout_0".equals(tag)) {
            return new UserProfileSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_profile_setting_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, since every known code
    // either returns a binding or throws inside its case.
    return null;
  }

  /**
   * Overload for a layout whose root is split across several views. A null or empty array returns
   * null at once. For a known layout, only the first view's tag is checked, and because the switch
   * holds no cases, every path that does not throw ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id-to-code translation as the single-view method, with 0 again meaning the
    // layout is not one of the 32 listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts return null without any tag being read, matching the single-view method.
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      // Same rule as the single-view method: a known layout whose first view has no tag is an
      // error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse mapping from a tag string to its layout resource id. Both variants of a layout map to
   * the same id, so "layout/fragment_docs_0" and "layout-sw600dp/fragment_docs_0" each give
   * R.layout.fragment_docs, while an unlisted tag such as "layout/fragment_docs_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before InnerLayoutIdLookup is touched, so it never reaches HashMap.get
    // and does not trigger that nested class's initialization.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that class's static block, so the map is
    // filled on the first call with a non-null tag and reused afterwards.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a missing key is turned into 0 here, the same value
    // returned for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Only id 0 is listed and gives
   * "_all"; any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding a new instance of the base adapters
   * mapper from the androidx data binding library as this mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The dependency is constructed on each call rather than cached, and the list's capacity of 1
    // matches its single entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for variable-id names; its table is created only when sKeys is first accessed,
   * because that is when the JVM initializes this class.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, so the SparseArray created with capacity 1 holds exactly one
      // mapping.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout table, built lazily on the first getLayoutId call with a non-null
   * tag. It must hold exactly the tag strings tested in getDataBinder; otherwise a tag accepted
   * here could be rejected there, or the reverse.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 61 entries: 29 layouts with two tags each, plus three with only a default tag
     * (item_chat_others_sample_text, item_mine_attachment_album and item_other_attachment_album).
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(61);

    static {
      // A layout's tag strings all map to the same R.layout id, so the variant is lost at this
      // step and only the tag itself can pick the binding class in getDataBinder.
      sKeys.put("layout/common_group_layout_0", com.torviro.troopmessenger.R.layout.common_group_layout);
      sKeys.put("layout-sw600dp/common_group_layout_0", com.torviro.troopmessenger.R.layout.common_group_layout);
      sKeys.put("layout-sw600dp/filedeck_listlayout_0", com.torviro.troopmessenger.R.layout.filedeck_listlayout);
      sKeys.put("layout/filedeck_listlayout_0", com.torviro.troopmessenger.R.layout.filedeck_listlayout);
      sKeys.put("layout-sw600dp/fragment_docs_0", com.torviro.troopmessenger.R.layout.fragment_docs);
      sKeys.put("layout/fragment_docs_0", com.torviro.troopmessenger.R.layout.fragment_docs);
      sKeys.put("layout/fragment_media_0", com.torviro.troopmessenger.R.layout.fragment_media);
      sKeys.put("layout-sw600dp/fragment_media_0", com.torviro.troopmessenger.R.layout.fragment_media);
      sKeys.put("layout/group_info_layout_0", com.torviro.troopmessenger.R.layout.group_info_layout);
      sKeys.put("layout-sw600dp/group_info_layout_0", com.torviro.troopmessenger.R.layout.group_info_layout);
      sKeys.put("layout-sw600dp/item_call_view_0", com.torviro.troopmessenger.R.layout.item_call_view);
      sKeys.put("layout/item_call_view_0", com.torviro.troopmessenger.R.layout.item_call_view);
      sKeys.put("layout/item_chat_mine_attachment_0", com.torviro.troopmessenger.R.layout.item_chat_mine_attachment);
      sKeys.put("layout-sw600dp/item_chat_mine_attachment_0", com.torviro.troopmessenger.R.layout.item_chat_mine_attachment);
      sKeys.put("layout-sw600dp/item_chat_mine_audio_0", com.torviro.troopmessenger.R.layout.item_chat_mine_audio);
      sKeys.put("layout/item_chat_mine_audio_0", com.torviro.troopmessenger.R.layout.item_chat_mine_audio);
      sKeys.put("layout/item_chat_mine_contact_0", com.torviro.troopmessenger.R.layout.item_chat_mine_contact);
      sKeys.put("layout-sw600dp/item_chat_mine_contact_0", com.torviro.troopmessenger.R.layout.item_chat_mine_contact);
      sKeys.put("layout-sw600dp/item_chat_mine_location_0", com.torviro.troopmessenger.R.layout.item_chat_mine_location);
      sKeys.put("layout/item_chat_mine_location_0", com.torviro.troopmessenger.R.layout.item_chat_mine_location);
      sKeys.put("layout-sw600dp/item_chat_mine_meta_0", com.torviro.troopmessenger.R.layout.item_chat_mine_meta);
      sKeys.put("layout/item_chat_mine_meta_0", com.torviro.troopmessenger.R.layout.item_chat_mine_meta);
      sKeys.put("layout/item_chat_mine_text_0", com.torviro.troopmessenger.R.layout.item_chat_mine_text);
      sKeys.put("layout-sw600dp/item_chat_mine_text_0", com.torviro.troopmessenger.R.layout.item_chat_mine_text);
      sKeys.put("layout-sw600dp/item_chat_others_attachment_0", com.torviro.troopmessenger.R.layout.item_chat_others_attachment);
      sKeys.put("layout/item_chat_others_attachment_0", com.torviro.troopmessenger.R.layout.item_chat_others_attachment);
      sKeys.put("layout-sw600dp/item_chat_others_audio_0", com.torviro.troopmessenger.R.layout.item_chat_others_audio);
      sKeys.put("layout/item_chat_others_audio_0", com.torviro.troopmessenger.R.layout.item_chat_others_audio);
      sKeys.put("layout/item_chat_others_contact_0", com.torviro.troopmessenger.R.layout.item_chat_others_contact);
      sKeys.put("layout-sw600dp/item_chat_others_contact_0", com.torviro.troopmessenger.R.layout.item_chat_others_contact);
      sKeys.put("layout/item_chat_others_location_0", com.torviro.troopmessenger.R.layout.item_chat_others_location);
      sKeys.put("layout-sw600dp/item_chat_others_location_0", com.torviro.troopmessenger.R.layout.item_chat_others_location);
      sKeys.put("layout/item_chat_others_meta_0", com.torviro.troopmessenger.R.layout.item_chat_others_meta);
      sKeys.put("layout-sw600dp/item_chat_others_meta_0", com.torviro.troopmessenger.R.layout.item_chat_others_meta);
      // Single-tag layout: there is no sw600dp key for it, so getLayoutId returns 0 for a tag with
      // that prefix.
      sKeys.put("layout/item_chat_others_sample_text_0", com.torviro.troopmessenger.R.layout.item_chat_others_sample_text);
      sKeys.put("layout-sw600dp/item_chat_others_text_0", com.torviro.troopmessenger.R.layout.item_chat_others_text);
      sKeys.put("layout/item_chat_others_text_0", com.torviro.troopmessenger.R.layout.item_chat_others_text);
      sKeys.put("layout/item_group_notification_0", com.torviro.troopmessenger.R.layout.item_group_notification);
      sKeys.put("layout-sw600dp/item_group_notification_0", com.torviro.troopmessenger.R.layout.item_group_notification);
      // Only the default tag is listed for this album layout, matching case 21 in getDataBinder,
      // which accepts no other.
      sKeys.put("layout/item_mine_attachment_album_0", com.torviro.troopmessenger.R.layout.item_mine_attachment_album);
      sKeys.put("layout-sw600dp/item_mine_cc_meeting_schedule_0", com.torviro.troopmessenger.R.layout.item_mine_cc_meeting_schedule);
      sKeys.put("layout/item_mine_cc_meeting_schedule_0", com.torviro.troopmessenger.R.layout.item_mine_cc_meeting_schedule);
      sKeys.put("layout/item_mine_codesnippet_0", com.torviro.troopmessenger.R.layout.item_mine_codesnippet);
      sKeys.put("layout-sw600dp/item_mine_codesnippet_0", com.torviro.troopmessenger.R.layout.item_mine_codesnippet);
      // Matches case 24, which likewise accepts only the default tag.
      sKeys.put("layout/item_other_attachment_album_0", com.torviro.troopmessenger.R.layout.item_other_attachment_album);
      sKeys.put("layout-sw600dp/item_other_cc_meeting_schedule_0", com.torviro.troopmessenger.R.layout.item_other_cc_meeting_schedule);
      sKeys.put("layout/item_other_cc_meeting_schedule_0", com.torviro.troopmessenger.R.layout.item_other_cc_meeting_schedule);
      sKeys.put("layout/item_other_codesnippet_0", com.torviro.troopmessenger.R.layout.item_other_codesnippet);
      sKeys.put("layout-sw600dp/item_other_codesnippet_0", com.torviro.troopmessenger.R.layout.item_other_codesnippet);
      sKeys.put("layout/item_pinned_message_0", com.torviro.troopmessenger.R.layout.item_pinned_message);
      sKeys.put("layout-sw600dp/item_pinned_message_0", com.torviro.troopmessenger.R.layout.item_pinned_message);
      sKeys.put("layout/notify_message_item_0", com.torviro.troopmessenger.R.layout.notify_message_item);
      sKeys.put("layout-sw600dp/notify_message_item_0", com.torviro.troopmessenger.R.layout.notify_message_item);
      sKeys.put("layout/pin_message_layout_0", com.torviro.troopmessenger.R.layout.pin_message_layout);
      sKeys.put("layout-sw600dp/pin_message_layout_0", com.torviro.troopmessenger.R.layout.pin_message_layout);
      sKeys.put("layout-sw600dp/profile_info_layout_0", com.torviro.troopmessenger.R.layout.profile_info_layout);
      sKeys.put("layout/profile_info_layout_0", com.torviro.troopmessenger.R.layout.profile_info_layout);
      sKeys.put("layout-sw600dp/profile_media_layout_0", com.torviro.troopmessenger.R.layout.profile_media_layout);
      sKeys.put("layout/profile_media_layout_0", com.torviro.troopmessenger.R.layout.profile_media_layout);
      sKeys.put("layout-sw600dp/user_profile_setting_layout_0", com.torviro.troopmessenger.R.layout.user_profile_setting_layout);
      sKeys.put("layout/user_profile_setting_layout_0", com.torviro.troopmessenger.R.layout.user_profile_setting_layout);
    }
  }
}
