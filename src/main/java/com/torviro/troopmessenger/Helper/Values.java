/*
 * Defines the app's shared constants and holds no instance state. Nested classes hold integer
 * codes, string keys and Android permission arrays. Codes are only comparable within their own
 * nested class: the same name often has a different value in another class, and different names
 * often share a value. The only logic is isCallNotificationShowing. The only values that can
 * change at run time are the elements of the static arrays. The int and String fields are
 * compile-time constants that Java copies into each class that reads them, so any class built
 * separately must be recompiled after a value changes.
 */
package com.torviro.troopmessenger.Helper;

import android.Manifest;
import android.os.Build;

public class Values {


    /**
     * Two separate encodings for the same platform: PLATFORM_ANDROID is 3 and DEVICE_TYPE_ANDROID
     * is 0. Pick the field whose numbering the receiving field expects, because swapping them
     * sends 3 where 0 is read, or the reverse.
     */
    public static final int PLATFORM_ANDROID = 3;
    /**
     * Shares -1 with NotificationPayloads.NOTIFCATION_TYPE_OTHERS, so a -1 on its own does not
     * tell which of the two was meant.
     */
    public static final int INVALID = -1;
    public static final int DEVICE_TYPE_ANDROID = 0;
    /**
     * The underscore form of APP_PACKAGE. The MyActions strings repeat this prefix as written-out
     * literals rather than building it from this field, so editing PACKAGE leaves them unchanged.
     */
    public static final String PACKAGE = "com_torviro_troopmessenger";
    public static final String APP_PACKAGE = "com.torviro.troopmessenger";
    /**
     * Numbered 0, 1, 2. MessagesStatus and LocationTrackingStatus also use 1 for active, but their
     * 2 means something else, so a stored 2 must be read against the class it came from.
     */
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    public static final int REMOVED = 2;
    /**
     * 11111 does not collide with any of the other socket-connect codes in this file (5555, 1000,
     * 27, 60, 114, 1131).
     */
    public static final int CONNECT = 11111;
    /**
     * Small state values 1 and 2. The matching filter codes in FilterConstant are 9 for flag and 8
     * for respond later, so a state value cannot be passed where a filter type is expected.
     */
    public static final int FLAG_STATE = 1;
    public static final int RESPOND_LATER_STATE = 2;
    /**
     * Keys are case-sensitive literals. Writer and reader should both use these fields, because a
     * hand-typed key that differs by one character silently finds nothing.
     */
    public static final String ENTITY_TYPE = "entity_type";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String IS_REPLY = "is_reply";
    public static final String PLATFORM = "platform";
    /**
     * A plain literal rather than a string resource, so it reads the same under every locale. It
     * adds 8 characters to any text it is joined to.
     */
    public static final String VIEW_MORE = "....more";
    /**
     * 0 reads and 1 writes. No other value is defined, so any other number matches neither branch
     * in code that compares against these two.
     */
    public static final int GLOBAL_PERMISSION_GET = 0;
    public static final int GLOBAL_PERMISSION_UPDATE = 1;

    /**
     * True while the incoming-call notification is up: Service.CallNotificationService publishes
     * its handler in HandlerHolder.ringtoneService while it shows one and clears it when it ends.
     */
    public static boolean isCallNotificationShowing() {
        return com.torviro.troopmessenger.Constants.HandlerHolder.ringtoneService != null;
    }

    /**
     * Top-level call codes run 1 to 5. TypeOfCalls and NewCallTypes number the same kinds
     * differently. For example, an audio call is 3 here and in NewCallTypes but 0 in TypeOfCalls,
     * and a video call is 1 here and in TypeOfCalls but 2 in NewCallTypes. Convert explicitly when
     * moving a value between these sets.
     */
    public static final int VIDEO_CALL = 1;
    public static final int SCREEN_SHARE_CALL = 2;
    public static final int AUDIO_CALL = 3;
    public static final int VIDEO_CONF = 4;
    public static final int CALL = 5;

    //permission key

    public static final String GROUP_PERMISSION_KEY = "2";
    public static final String CONDITIONS_PERMISSION_KEY = "4";
    public static final String VOICE_MESSAGE_PERMISSION_KEY = "9";
    public static final String BURNOUT_PERMISSION_KEY = "12";
    public static final String USER_SRATUS_PERMISSION_KEY = "16";
    public static final String MISCELLANEOUS_PERMISSION_KEY = "17";
    public static final String ATTACHMNET_PERMISSION_KEY = "18";
    public static final String IMAGE_PERMISSION_KEY = "19";
    public static final String AUDIO_PERMISSION_KEY = "20";
    public static final String VIDEO_PERMISSION_KEY = "21";
    public static final String DOCUMENT_PERMISSION_KEY = "22";
    public static final String METALINK_PERMISSION_KEY = "23";
    public static final String AIRTIME_GROUP_PERMISSION_KEY = "24";
    public static final String MESSAGE_RECALL_PERMISSION_KEY = "25";
    public static final String MESSAGE_EDIT_PERMISSION_KEY = "26";
    public static final String LOCATION_TRACKING_PERMISSION_KEY = "27";
    public static final String MENTIONS_PERMISSION_KEY = "29";



    /**
     * A non-static inner class, yet its fields are read as Values.Shoutout.RECENT_TAB with no
     * instance because they are constant variables. Before Java 16 those are the only static
     * members an inner class may declare. Adding an array or a computed static here needs the
     * class made static first, as AppColors and Permissions are.
     */
    public class Shoutout {
        public static final int RECENT_TAB = 1;
        public static final int FAVOURITE_TAB = 2;
        public static final int USER_TAB = 3;
        public static final int GROUP_TAB = 4;
        public static final int ALL_TAB = 5;
    }

    /**
     * Runs 1 to 4, then 15 and 16. The first three match VideoCall's STOP_VIDEOCALL,
     * CALL_GRANT_PERMISSION and USER_BUSY (1, 2, 3), but SELF_STOP is 15 here and 5 in VideoCall.
     * A handler that receives both sets cannot use SELF_STOP alone to tell the source.
     */
    public class  ScreenShare{
        public static final  int STOP_SCREEN_SHARE=1;
        public static final  int SCREENSHARE_GRANT_PERMISSION=2;
        public static final  int USER_BUSY=3;
        public static final  int MINIMIZE=4;
        public static final  int SELF_STOP=15;
        public static final  int CLOSE_KEYBOARD=16;
    }
    /**
     * Shares 0 reject, 1 grant and 2 busy with CallPermissions and NewCallPermissions. Only this
     * class defines 3, so code built on the other two sets has no branch for it.
     */
    public class  VideoCallPermission{
        public static final  int REJECT_PERMISSION=0;
        public static final  int GRANT_PERMISSION=1;
        public static final  int BUSY_PERMISSION=2;
        public static final  int FEATURE_NOT_AVAILABLE_PERMISSION=3;
    }

    /**
     * PENDING is 0 here but 1 in CCMeetingStatus, where 0 is CANCLLED. Reading a stored 0 with the
     * wrong class turns a pending reply into a cancelled meeting.
     */
    public class CcMeetingUserStatus{
          public static final int PENDING=0;
          public static final int YES=1;
          public static final int NO=2;
          public static final int MAY_BE=3;
    }


    /**
     * The same five values as the top-level VIDEO_CALL to CALL fields (1, 2, 3, 4, 5), so either
     * set can be compared against the other without conversion.
     */
    public class Notificationtrigger{
        public static final int VIDEO_CALL=1;
        public static final int SCREEN_SHARE=2;
        public static final int AUDIO_CALL=3;
        public static final int VIDEO_CONF=4;

        public static final int CALL=5;
    }

    /**
     * The values skip 5: OPTION_THREE is 4 and OFFLINE is 6. A status of 5 matches none of these
     * fields, and a range check such as value between DND and OFFLINE would wrongly accept it.
     */
    public class UserStatus{

        public static final int DND=0;
        public static final int ONLINE=1;
        public static final int OPTION_ONE=2;
        public static final int OPTION_TWO=3;
        public static final int OPTION_THREE=4;


        public static final int OFFLINE=6;

    }

    /**
     * The name SOCKET_CONNECT has four different values in this file: 5555 here, 1000 in
     * BackgroundService, 27 in RecentPageMessagesUpdate and 114 in VideoCall. Always qualify it
     * with its class.
     */
    public class SocketEventsHandles{
        public static final int SOCKET_CONNECT = 5555;

    }




    /**
     * Consecutive codes from 1000 to 1021. The next free value is 1022, and it stays clear of the
     * RecentList and VideoCall ranges.
     */
    public class BackgroundService{

        public static final int SOCKET_CONNECT = 1000;
        public static final int MESSAGE_SENT = 1001;
        public static final int MESSAGE_RECEIVE = 1002;
        public static final int MESSAGE_DELIVERED = 1003;
        public static final int MESSAGE_READ = 1004;
        public static final int GROUP_CREATED = 1005;
        public static final int GROUP_UPDATED = 1006;
        public static final int NEW_USER_ADDED = 1007;
        public static final int SYNC_OFFLINE_MESSAGES = 1008;
        public static final int LOGOUT = 1009;
        public static final int GET_MISSIG_MESSAGES = 1010;
        public static final int USER_PIC_UPDATE = 1011;
        public static final int VIDEO_CALL = 1012;
        public static final int VIDEO_CALL_STOP = 1013;
        public static final int ACCOUNT_VERIFIED = 1014;
        public static final int SCREEN_SHARE = 1015;
        public static final int SCREEN_SHARE_STOP = 1016;
        public static final int ALREADY_ENGAGE = 1017;
        public static final int VIDEO_CALL_PERMISSION = 1018;
        public static final int EVENT_SEND_MESSAGE_ERROR = 1019;
        public static final int USER_SATUS_UPDATED = 1020;
        public static final int CONNECT_TO_SOCKET = 1021;

    }


    /**
     * Listed out of numeric order. The taken values are 1, 2, 4, 5, 6 and every number from 28 to
     * 46. Free values are 3, 7 to 27, and 47 upward. Check the whole list before adding a code,
     * because a duplicate compiles but makes two messages indistinguishable.
     */
    public class ApplicationValues{
        public static final int UPDATE_LIST = 1;
        public static final int UPDATE_COUNT = 46;
        public static final int NEW_MESSAGE = 2;
        public static final int UPDATE_SENT_MESSAGE = 4;
        public static final int UPDATE_FORWARD_LIST=5;
        public static final int UPDATE_FORKOUT_LIST=6;
        public static final int WORKSPACE_UPDATE=28;
        public static final int GET_BURNOUT_LIST=29;

        public static final int DELETE_STATUS=30;
        public static final int UPDATE_AFTER_SYNC=31;
        public static final int IS_ORANGE_MEMBER_UPDATE=32;

        public static final int DELETE_GROUP=35;
        public static final int GROUP_SELF_SEEN=36;

        public static final int REJECT_AUDIO_VIDEO_SCREEN_SHARE=37;
        public static final int MESSAGE_UPDATE_NOTIFICATION=34;
        public static final int PERMISSIONS_UPDATE=33;
        public static final int CALL_PLAN_API=40;
        public static final int PLAN_UPDATES=38;
        public static final int UPDATE_CONDITIONS=39;
        public static final int REMOVEDUPLICATEMESSAGES=45;
        public static final int COMPARESSION_CHANGED=43;
        public static final int UPDATE_MESSAGE=44;
        public static final int NOTIFICATION_REPLY_MESSAGE=42;
        public static final int PLAN_EXPIRED=41;

    }


    /**
     * The values skip 5, 9, 13 and 14, and the fallback is -1. A payload number with no field here
     * should be routed to the -1 path instead of being assumed to fit the sequence.
     */
    public class NotificationPayloads{
        public static final int NOTIFICATION_LOGOUT_PAYLOAD=1;
        public static final int NOTIFICATION_VIDEO_CALL_INIT_PAYLOAD=2;
        public static final int NOTIFICATION_MESENGER_ACCOUNT_VERIFIED=3;
        public static final int NOTIFICATION_SCREEN_SHARING=4;
        public static final int NOTIFICATION_MESSAGE_RECALL_PAYLOAD=6;
        public static final int NOTIFICATION_PRIVATE_CHAT=7;
        public static final int NOTIFICATION_LOCATION_TRACKING=8;
        public static final int NOTIFICATION_AUDIO_CALL=10;
        public static final int NOTIFICATION_VIDEO_CONF_INIT_PAYLOAD=11;
        public static final int NOTIFICATION_VIDEO_CONF=12;

        public static final int NOTIFICATION_CATTLE_CALL_REMINDER_PAYLOAD=15;
        public static final int NOTIFICATION_CATTLE_CALL_LIVE_PAYLOAD=16;



        public static final int NOTIFCATION_TYPE_OTHERS=-1;
    }





    /**
     * 0, 1 and 2 carry the same meaning as in NewCallPermissions and VideoCallPermission, so the
     * three sets can be compared directly on those values.
     */
    public class CallPermissions{

        public static final int REJECT=0;
        public static final int ACCEPT=1;
        public static final int BUSY=2;

    }

    /**
     * Two tab codes starting at 1 rather than 0. A zero-based page position needs one added or
     * subtracted when mapped to these.
     */
    public class AdminaddUser{
        public static final int ADD_USER_TAB=1;
        public static final int SUGGESTED_USER_TAB=2;
    }






    /**
     * A static nested class because it holds an array, which an inner class could not declare
     * before Java 16. The eight entries are #rrggbb strings that android.graphics.Color.parseColor
     * accepts. An index must stay within 0 to 7, for example 9 % 8 = 1 picks the second colour.
     * Writing into an element changes the colour every later reader sees.
     */
    public static class AppColors{
        public static final String[] COLOR_GROUP_CHAT_USER_NAMES = {"#5870be", "#156a6f", "#203026", "#a0435b", "#693874", "#e05d53", "#634f26", "#528bfd"};
    }


    /**
     * Several fields here share values, as the aliases below show. A switch over this class can
     * carry only one case label per value, and an incoming 4 matches GALLERY_OPEN_DOC and
     * GALLERY_TXT alike.
     */
    public class Gallery{
        public  static final int GALLERY_NON=0;
        public  static final int GALLERY_IMAGE=1;
        public  static final int GALLERY_VIDEO=2;
        public  static final int GALLERY_AUDIO=3;
        public  static final int GALLERY_DOC=6;
        public  static final int GALLERY_OTHER=9;

        /**
         * Equal to GALLERY_VIDEO and GALLERY_AUDIO (2 and 3), so a media type can be passed
         * straight through as a play action.
         */
        public  static final int GALLERY_PLAY_VIDEO=2;
        public  static final int GALLERY_PLAY_AUDIO=3;

        /**
         * GALLERY_OPEN_IMAGE equals GALLERY_IMAGE (1), while GALLERY_OPEN_DOC (4) equals
         * GALLERY_TXT rather than GALLERY_DOC (6).
         */
        public  static final int GALLERY_OPEN_IMAGE=1;
        public  static final int GALLERY_OPEN_DOC=4;

        /**
         * 19, 23, 24 and 25 lie above the document types, which end at 18. VOICE_MESSAGE and
         * METALINK_MESSAGE hold the same numbers as MessageType's MESSAGE_TYPE_AUDIO_MESSAGE and
         * MESSAGE_TYPE_METADATA_MESSAGE.
         */
        public static final int CONTACT_TYPE=19;

        public static final int METALINK_MESSAGE=24;
        public static final int VOICE_MESSAGE=23;

        public static final int OTHERS=25;




        // open doc types in viewer

        public static final int GALLERY_TXT=4;
        /**
         * With the fields above, file types fill every value from 0 to 18 once: 0 none, 1 image, 2
         * video, 3 audio, 4 txt, 5 pdf, 6 doc, 7 xls, 8 zip, 9 other, and 10 to 18 as listed. A
         * new type should take a value above 25.
         */
        public static final int GALLERY_PDF=5;
        public static final int GALLERY_XLS=7;
        public static final int GALLERY_ZIP=8;
        public static final int GALLERY_JSON=10;
        public static final int GALLERY_SQL=11;
        public static final int GALLERY_ODT=12;
        public static final int GALLERY_CSV=13;
        public static final int GALLERY_XML=14;
        public static final int GALLERY_HTML=15;
        public static final int GALLERY_JS=16;
        public static final int GALLERY_LINK=17;
        public static final int GALLERY_PPT=18;
        /**
         * 0, the same as GALLERY_NON, so a zero type and a zero open action are the same number.
         */
        public  static final int GALLERY_OPEN=0;


    }



    /**
     * SINGLE_FILE, MULTIPLE_FILE and CUSTOM_FILE_SIZE (0, 1, 2) collide with PIC_IMAGE (1) and
     * PIC_VIDEO (2), so a result handler that sees 1 or 2 cannot tell these apart. A request code
     * passed through a FragmentActivity must fit in 16 bits, and every value here does, the
     * largest being 888.
     */
    public class MyActionsRequestCode {

        public static final int SINGLE_FILE=0;
        public static final int MULTIPLE_FILE=1;
        public static final int CUSTOM_FILE_SIZE=2;
        public static final int PIC_LOCATION=3;
        public static final int PIC_CONTACT=4;
        public static final int PIC_DOCUMENT=5;
        public static final int OPEN_CAMERA=6;
        public static final int MEDIA_VIEWER=7;
        public static final int FORWARD_MESSAGES=8;

        public static  final int FORK_MESSAGES=9;

        public static final int ADD_NEW_MEMBERS_INTO_GROUP=11;
        public static final int READ_RECEIPT_MEMBERS=12;
        public static final int PIC_IMAGE = 1;
        public static final int PIC_VIDEO = 2;
        /**
         * The upper codes are spaced as 111 to 888 in steps of 111, with 10 for PIC_GIF in
         * between. None of these clash with the 0 to 12 codes above.
         */
        public static  final  int FORK_ATTACHMENTS=111;
        public static  final  int FORK_CONTACTS=222;
        public static  final  int PIC_GIF=10;
        public static  final  int ADVANCED_SEARCH=333;
        public static final  int LOCATION_TRACKING=444;
        public static final  int LOCATION_PERMISSION=555;

        public static final int CROPPING_RESULT=666;
        public static final  int REQUEST_VIDEO_TRIMMER_RESULT=777;
        public static final  int CC_MEMBER_DATA=888;
    }


    /**
     * Literal string keys carrying the PACKAGE prefix. A sender and its receiver must use the same
     * field, because matching is exact.
     */
    public class MyActions{

        public static final String NOTIFICATION = "com_torviro_troopmessenger_notification";
        public static final String ACTION_DATA="com_torviro_troopmessenger_action_data";
        public static final String FORWARD_MESSAGES="com_torviro_troopmessenger_forward_message";
        public static final String PIC_CONTACT="com_torviro_troopmessenger_pic_contact";

        /**
         * No underscore separates the prefix from the word contacts, unlike its neighbours. Code
         * must use this field rather than build the string as PACKAGE plus a suffix, which would
         * not match.
         */
        public static final String CONTACTS="com_torviro_troopmessengercontacts";
        public static final String EMAILS="com_torviro_troopmessenger_emails";
    }

    /**
     * Codes run from 8 to 82 with 19 and 20 unused. The next free value is 83. Several names here
     * also exist in other classes with other values, for example USER_SATUS_UPDATED is 30 here and
     * 1020 in BackgroundService.
     */
    public static class RecentPageMessagesUpdate{
        public static final int MESSAGE_SENT = 8;
        public static final int MESSAGE_DELIVERED = 9;
        public static final int MESSAGE_SEEN=10;
        public static final int MESSAGE_RECEIVE=11;
        public static final int GROUP_UPDATES = 12;
        public static final int RECENT_UPDATE_RECENT_LIST=13;
        public static final int RECENT_MESSAGE_METADATA=14;
        public static final int TIME_ZONE_CHANGED=15;

        public static final int UPDATE_DND=16;

        public static final int UPDATE_ONLINE=17;
        public static final int UPDATE_OFFLINE=18;

        /**
         * Numbering resumes at 21 after TIME_ZONE_CHANGED (15) and the DND/online/offline codes
         * (16 to 18). A check such as value between 8 and 18 would miss every later code.
         */
        public static final int QUICK_REPLY_CLICKED=21;
        public static final int UPDATE_MESSAGE = 22;
        public static final int USER_PROFILE_PIC_UPDATE = 23;

        public static final int GROUP_PROFILE_PIC_UPDATE = 24;
        public static final int GROUP_DELETE = 25;

        public static final int SOCKET_DISCONNECT = 26;
        public static final int SOCKET_CONNECT = 27;
        public static final int SOCKET_TYPING = 28;

        public static final int USER_LAST_SEEN = 29;

        public static final int  USER_SATUS_UPDATED = 30;
        public static final int  RECENT_UPDATE_RECENT_CONTACT_LIST = 31;
        public static final int  UPDATE_USER_AVAILABLE_STATUS = 32;

        public static final int  ITEM_CLIK = 33;
        public static final int BURNUOUT_FINISH = 34;
        public static final int BURNUOUT_LIST_STATUS = 35;

        public static final int UPDATE_BURNOUT_USER = 36;
        public static final int FILTER_MESSAGE_SEARCH_CLERA = 37;


        public static final int MIAN_PAGE_LIST_UPDATE = 38;

        public static final int BURNOUT_START = 39;
        public static final int DIALOG_DISMMISS = 40;
        public static final int UPDATE_LOCATION_TRACKING_USER = 41;

        public static final int LOCATION_TRACKING_FINISH = 42;
        public static final int NEW_USER_ADDED = 43;

        public static final int USER_DATA_UPDATED = 44;
        public static final int UPDATE_UNREAD_COUNT = 45;
        public static final int PERMISSIONS_UPDATE = 46;
        public static final int UPDATE_LOCATION_SHARING_USER = 47;
        public static final int ORANGE_MEMBER_UPDATE = 48;

        public static final int ACCOUNT_VERIFIED = 49;
        public static final int MUTE_STATE_CHANGED = 50;
        public static final int FAV_STATE_CHANGED= 51;
        public static final int UPDATE_STATUS_OPTION_ONE = 52;
        public static final int UPDATE_STATUS_OPTION_TWO = 53;
        public static final int UPDATE_STATUS_OPTION_THREE = 54;
        public static final int STOP_AUDIO_RECORD = 55;
        public static final int UPDATE_LISTIF_IN_SEARCH = 56;

        public static final int DELETE_GROUP = 57;

        public static final int GROUP_SELF_SEEN = 58;

        public static final int UPDATE_AFTER_SYNC = 59;
        public static final int CONNECT_SOCKET = 60;

        public static final int UPDATE_DOWNLOAD_MESSAGE = 61;
        public static final int DOWNLOAD_ERROR_NETWORK = 62;
        public static final int DOWNLOAD_ERROR = 63;

        public static final int DOWNLOAD_COMPETED = 64;
        public static final int DELETE_STATUS = 65;

        public static final int UPDATE_READ_RECEIPT_LIST = 66;

        public static final int NEW_GROUP_CREATE = 67;

        public static final int SUGGEST_USER_COUNT = 68;

        public static final int SUGGEST_USER_TOTAL_COUNT = 69;

        public static final int RESPOND_LATER_COUNT = 70;

        public static final int CLEARFLAGES = 71;
        public static final int EVENT_SEND_MESSAGE_ERROR = 72;
        public static final int OTHERWORKSPACEID = 73;

        public static final int UPDATE_OFFLINE_MESSAGE= 74;
        public static final int ORIENTATION_CHANGED = 75;
        public static final int MESSAGES_DELETED = 76;
        public static final int DELETE_MESSAGES = 77;
        public static final int  RECALL_MESSAGES = 78;

        public static final int JOIN_MESSAGE_UPDATE= 79;
        public static final int OPEN_ATTCHMENT_ALBUM_PREVIEW= 80;
        public static final int FORWARD_MESSAGE= 81;

        public static final int TYPING_UPDATE= 82;
    }

    /**
     * Seven consecutive codes from 1 to 7. LIST_UPDATE_UNREAD_COUNT is the highest, so 8 is the
     * next free value.
     */
    public class Listupdate{
        public static final int LIST_UPDATE_SYNC=1;
        public static final int LIST_UPDATE_DELIVERED=2 ;
        public static final int LIST_UPDATE_IS_READ =3;
        public static final int LIST_UPDATE_ONLINE=4;
        public static final int LIST_UPDATE_OFFLINE=5;
        public static final int LIST_UPDATE_DND=6;


        public static final int LIST_UPDATE_UNREAD_COUNT=7;



    }


    /**
     * Zero-based and consecutive (0 to 5), so the values can double as positions in a six-entry
     * list in this order. Inserting an option in the middle shifts every later value.
     */
    public static class ImageOptions{
        public static final int FORWARD =0;
        public static final int REPLY =1;
        public static final int DELETE =2;
        public static final int RECALL =3;
        public static final int FLAG =4;
        public static final int RESPOND_LATER =5;


    }




    // image compression
    public  class ImageCompression{
        /**
         * Three levels from 1 to 3 in rising order. 0 is not defined, so an uninitialised int
         * field does not equal any level.
         */
        public static final int COMPRESS_LOW=1;
        public static final int COMPRESS_MEDIUM=2;
        public static final int COMPRESS_HIGH=3;
    }


    /**
     * The setting values (NEVER to ALL) and the *_CLICKED values are pairwise equal (0 to 3), so a
     * click code can be stored directly as the setting it selects.
     */
    public class Downloadstatus{
        public static final int NEVER=0;
        public static final int MOBILE_DATA=1;
        public static final int WIFI_DATA=2;
        public static final int ALL=3;

        public static final int NEVER_CLICKED=0;
        public static final int MOBILE_CLICKED=1;
        public static final int WIFI_CLICKED=2;
        public static final int ALL_CLICKED=3;


    }


    /**
     * ADMIN 1, USER 2 and MODERATOR 3 match GroupValues' GROUP_ADMIN, GROUP_MEMBER and
     * GROUP_MODERATOR. ORANGE_USER (4) has no counterpart there.
     */
    public class AttachmentUserRolePermissions{
        public static final int ADMIN =1;
        public static  final  int USER=2;
        public static  final  int MODERATOR=3;
        public static  final  int ORANGE_USER=4;

    }

    public class AttachmentPermissionOptions{
        public static final int SHARE =1;
        public static  final  int FORWARD=2;
        public static  final  int DOWNLOAD=3;

    }


    /**
     * Four types numbered 1 to 4 with no zero value.
     */
    public class Feedback{
        public static final int FEEDBACK_TYPE_BUG=1;
        public static final int FEEDBACK_TYPE_FEATURE=2;
        public static final int FEEDBACK_TYPE_SUGGESTION=3;
        public static final int FEEDBACK_TYPE_OTHER=4;
    }

    /**
     * The three set-up classes use distinct ranges: SetPin 1 and 2, SetImage 3 to 5,
     * SetFingerPrint 6 and 7. One handler can therefore serve all three without mixing them up.
     * The top-level SECURITY_TYPE values (1 to 3) are a separate numbering.
     */
    public class Security{

        public static final int SECURITY_TYPE_PIN=1;
        public static final int SECURITY_TYPE_IMAGE=2;
        public static final int SECURITY_TYPE_FINGER_PRINT=3;

        public class SetPin{
            public static final int CONFIRM_PIN=1;
            public static final int CANCEL_PIN=2;
        }

        public class  SetImage{
            public static final int CONFIRM=3;
            public static final int CANCEL=4;
            public static final int PIC_IMG=5;
        }
        public class SetFingerPrint{
            public static final int CONFIRM=6;
            public static final int CANCEL=7;
        }

        /**
         * Reuses 1 to 3. CONFIRM equals SetPin.CONFIRM_PIN, and CANCEL_PIN (3) equals
         * SetImage.CONFIRM, so Validate codes must not share a handler with the set-up codes.
         */
        public class Validate{
            public static final int CONFIRM=1;
            public static final int CANCEL=2;
            public static final int CANCEL_PIN=3;
        }

    }


    /**
     * Two settings sections numbered 1 and 2.
     */
    public class Settings{
        public static final int SETTING_SECURITY=1;
        public static final int SETTING_NOTiFICATIONS=2;
    }




    /**
     * Only one action is defined, so a handler for this class has a single case.
     */
    public class Youtube{
        public static final int NEXT_PLAY=1;
    }


    /**
     * APP (-1) and ACTIVITY_NON (0) sit below the real screens, which run from 1 to 17. A check
     * such as value greater than 0 therefore separates actual screens from these two.
     */
    public static class AppActivities{
        public static final int APP=-1;
        public static final int ACTIVITY_NON=0;
        public static final int ACTIVITY_LOGIN=1;
        public static final int ACTIVITY_RESTORE=2;
        public static final int ACTIVITY_MAIN=3;
        public static final int ACTIVITY_CHAT=4;
        public static final int ACTIVITY_CRAETE_GROUP=5;
        public static final int GROUPPROFILE=6;
        public static final int GALLARY_PAGE=7;
        public static final int ACTIVITY_MAPS=8;

        public static final int FORKOUT_ACTIVITY=9;
        public static final int SHARE_ACTIVITY=10;
        public static final int ADVANCED_SEARCH_ACTIVITY=11;
        public static final int CONFERENCE_CHAT=12;
        public static final int FILEDECKALLUSER=13;
        public static final int FILEDECK=14;
        public static final int GALLARY_VIEW=15;

        public static final  int UPDATE_PRIVATE_KEY=16;
        public static final  int GET_PUBLIC_KEY=17;








        /**
         * Shares 15 with GALLARY_VIEW. An equality test against either accepts both, and one
         * switch cannot carry both as separate labels.
         */
        public static final int MENTIONS_UPDATE=15;






    }

    /**
     * NORMAL_GROUP is 0, so an int field never set reads as a normal group. The other two types
     * are 1 and 2.
     */
    public static class GroupType {

        public static final int CONFERENCR_GROUP = 1;
        public static final int AIRTIME_GROUP = 2;
        public static final int NORMAL_GROUP = 0;
    }

    /**
     * Listed out of numeric order; the values are photo 1, video 2 and documents 3.
     */
    public static class DownloadPreference {
        public static final int DOCS_DOWNLOAD_PREF=3;
        public static final int PHOTO_DOWNLOAD_PREF = 1;
        public static final int VIDEO_DOWNLOAD_PREF = 2;


    }

    /**
     * Permission request codes 121 to 131, each distinct, so a permission result callback can tell
     * which request it answers. FileDeck reuses 121 to 123 for unrelated codes.
     */
    public static class Permissions{
        public  static final int CAll_PERMISSION  = 121;
        public  static final int CAMERA_PERMISSION =122;
        public  static final int STORAGE_PERMISSION =123;
        public  static final int LOCATION_PERMISSION =124;
        public  static final int AUDIOCALL_PERMISSION =125;
        public  static final int AUDIO_RECORD_PERMISSIONS =126;
        public  static final int VIDEO_CALL_PERMISSIONS =127;
        public  static final int CONTACT_PERMISSIONS =128;
        public  static final int READ_PHONE_STATE =129;
        public  static final int CALENDAR_PERMISSION =130;
        public static  final  int FINGER_PRINT_PERMISSION=131;

        /**
         * final fixes only the array reference. Any code can reassign elements, and since every
         * user shares the one array, such a change is seen app-wide. Build a new array when a
         * different list is needed. From API 33 the files are read under the media permissions that
         * Utils.checkStoragePermissions checks.
         */
        public static final String[] STORAGE_PERMISSIONS_LIST = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
                : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        /**
         * Holds only the camera permission. VIDEO_CALL_PERMISSION_LIST repeats it alongside the
         * audio entries.
         */
        public static final String[] CAMERA_PERMISSIONS_LIST = {Manifest.permission.CAMERA};
        /**
         * USE_FINGERPRINT is a normal permission, granted at install when declared in the
         * manifest, so requesting it shows no prompt.
         */
        public static final String[] FINGER_PRINT={Manifest.permission.USE_FINGERPRINT};
        /**
         * Despite the name, holds only CALL_PHONE. The contacts read and write pair is
         * CONTATCT_PERMISSION below.
         */
        public static final String[] CONTATCT_PERMISSIONS_LIST = {Manifest.permission.CALL_PHONE};

        /**
         * Read and write contacts are requested together, but the user's answer is reported per
         * entry, so each result must be checked.
         */
        public static final String[] CONTATCT_PERMISSION = {Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS};
        /**
         * Coarse and fine location are asked for together. From Android 12 the user may grant
         * coarse alone, so a check for fine location can fail even after the user allowed the
         * request.
         */
        public static final String[] LOCATION_PERMISSIONS_LIST = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };



        /**
         * Differs from AUDIO_RECORD_PERMISSIONS_LIST only after the first two entries: this one
         * adds READ_PHONE_STATE, while that one adds the two external-storage permissions.
         * MODIFY_AUDIO_SETTINGS is a normal permission granted at install, so only the other two
         * can prompt the user.
         */
        public static final String[] AUDIORECORD_PERMISSION_LIST = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE
        };

        /**
         * Names the storage permissions directly rather than reusing STORAGE_PERMISSIONS_LIST, so
         * its contents are the same on every API level.
         */
        public static final String[] AUDIO_RECORD_PERMISSIONS_LIST = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };




        /**
         * Five entries: camera, microphone, the two media-read permissions, and phone state. A
         * caller that needs all five granted must check each result, since the user can refuse any
         * one of them.
         */
        public static final String[] VIDEO_CALL_PERMISSION_LIST = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_PHONE_STATE
        };
        /**
         * A single-entry array, for callers that take a String[] but need only phone state.
         */
        public static final String[] READ_PHONE_STATE_PERMISSION_LIST = {
                Manifest.permission.READ_PHONE_STATE,

        };

        /**
         * Read and write calendar are requested as a pair. Each result still comes back on its
         * own.
         */
        public static final String[] CALENDAR_PERMISSION_LIST = {
                Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR

        };

        /**
         * POST_NOTIFICATIONS is a runtime permission only from API 33, so callers typically ask
         * for it only on those versions.
         */
        public static final String[] NOTIFICATION_PERMISSION_LIST = {Manifest.permission.POST_NOTIFICATIONS};



    }


    /**
     * Consecutive filter codes from 0 to 15, with MESSAGE_TYPE as 0. The next free value is 16.
     */
    public static class FilterConstant {
        public static final int MESSAGE_TYPE = 0;
        public static  final int IMAGE_FILTER_TYPE = 1;
        public static  final int VIDEO_FILTER_TYPE = 2;
        public static  final int FILE_FILTER_TYPE = 3;
        public static  final int LINK_FILTER_TYPE = 4;
        public static  final int CONTACT_FILTER_TYPE = 5;
        public static  final int LOCATION_FILTER_TYPE = 6;
        public static  final int READ_RECEIPT_IN_ACTIVE_FILTER_TYPE = 7;

        public static  final int RESPOND_LATER_TYPE = 8;

        public static  final int FLAG_FILTER_TYPE = 9;
        public static  final int READ_RECEIPT_ACTIVE_FILTER_TYPE = 10;

        public static  final int RESET_FILTER_TYPE = 11;
        public static  final int CODE_SNIPPET_FILTER_TYPE = 12;
        public static  final int FOLDERS_FILTER = 13;
        public static  final int FILES_FILTER = 14;

        public static  final int FOLDERS_FILES = 15;

    }

    /**
     * Add is 0 and remove is 1, the reverse of the 1-based numbering most other two-value classes
     * here use.
     */
    public static class LocationService{
        public static final int LOCATION_TRACK_ADD_USER = 0;
        public static final int LOCATION_TRACK_REMOVE_USER = 1;

    }

    /**
     * Numbered exactly like BurnoutStatus: 0 inactive, 1 active, 2 pending.
     */
    public static class LocationTrackingStatus{
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_INACTIVE = 0;
        public static final int STATUS_PENDING = 2;


    }

    public static class BurnoutStatus{
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_INACTIVE = 0;
        public static final int STATUS_PENDING = 2;


    }

    /**
     * Five consecutive statuses from 0 to 4. ConfUserStatus agrees on 1 active and 2 rejected, but
     * its 3 differs from CALL_USER_STATUS_REQUEST_ABORTED here.
     */
    public static class ParticipantStatus{
        public static final int CALL_USER_STATUS_REQUEST_PENDING = 0;
        public static final int CALL_USER_STATUS_ACTIVE = 1;
        public static final int CALL_USER_STATUS_REJECTED = 2;
        public static final int CALL_USER_STATUS_REQUEST_ABORTED = 3;
        public static final int CALL_USER_STATUS_LEFT = 4;


    }

    /**
     * Active is 1, as in the top-level ACTIVE. Here 0 means deleted by the user rather than
     * inactive, and 3 is used, which the top-level set lacks.
     */
    public static class MessagesStatus{
        public static final int MESSAGE_DELETE_BY_USER = 0;
        public static final int MESSAGE_ACTIVE = 1;
        public static final int MESSAGE_RECALL = 2;
        public static final int MESSAGE_BURN_OUT = 3;


    }

    public static class LocationTrackingType{
        public static final int LOCATION_TRACKING_TYPE_REQUEST = 1;
        public static final int LOCATION_TRACKING_TYPE_SHARING = 2;

    }

    /**
     * Consecutive item update codes from 1 to 15. The next free value is 16.
     */
    public class RecentListItemUpdates{

        public static final int MESSAGE_SENT = 1;
        public static final int MESSAGE_RECEIVE = 2;
        public static final int MESSAGE_DELIVERED = 3;

        public static final int MESSAGE_SEEN = 4;
        public static final int MESSAGE_UNREAD_COUNT = 5;
        public static final int UPDATE_USER_PIC = 6;
        public static final int UPDATE_URL_METADATA = 7;
        public static final int ITEM_VIEW_UPDATE = 8;

        public static final int RECALL_MESSAGE = 9;

        public static final int UPDATE_RECENT_LIST = 10;
        public static final int UPDATE_BURNOUT_VIEW = 11;

        public static final int UPDATE_USER_DATA = 12;

        public static final int UPDATE_FAVOURITE = 13;

        public static final int UPDATE_MUTED = 14;

        public static final int GROUP_UPDATE = 15;





    }

    /**
     * Two kinds, default 1 and custom 2.
     */
    public static class UserPermissionType{
        public static final int PERMISSION_TYPE_DEFAULT = 1;
        public static final int PERMISSION_TYPE_CUSTOM = 2;

    }

    /**
     * Five consecutive permission kinds from 1 to 5.
     */
    public static class UserPermissionTypes{
        public static final int CREATE_GRPOUP_PERMISSION = 1;
        public static final int ADD_GROUP_MEMBER_PERMISSION = 2;
        public static final int MESSAGE_INFO_PERMISSION = 3;
        public static final int OTHERS_USER_PROFILES_INFO_PERMISSION = 4;
        public static final int REPLACE_ORANGE_DOT_TO_GRAY_PERMISSION = 5;

    }

    /**
     * Consecutive permission categories from 1 to 14. They overlap numerically with
     * UserPermissionTypes 1 to 5, so a stored number needs its category class to be read.
     */
    public static class UserPermissions{
        public static final int PERMISSION_TYPE_USER = 1;
        public static final int PERMISSION_TYPE_GROUP = 2;
        public static final int PERMISSION_TYPE_PLATFORMS = 3;
        public static final int PERMISSION_TYPE_ORANGE_MEMBER = 4;
        public static final int PERMISSION_TYPE_VIDEO = 5;
        public static final int PERMISSION_TYPE_VIDEO_CONFERENCE = 6;
        public static final int PERMISSION_TYPE_FILTER = 7;
        public  static final int PERMISSION_TYPE_AUDIO_CALL = 8;

        public static final int PERMISSION_TYPE_AUDIO_MESSAGING = 9;
        public static final int PERMISSION_TYPE_FILE_SHARING = 10;
        public static final int PERMISSION_TYPE_FILE_SCREENSHOT = 11;
        public static final int PERMISSION_TYPE_FILE_BURNOUT = 12;
        public static final int PERMISSION_TYPE_FILE_MESSAGES = 13;
        public static final int PERMISSION_TYPE_FILE_JUMPER = 14;


    }

    /**
     * USER 1 and GROUP 2, the values that go with the ENTITY_TYPE key.
     */
    public static class Entity{

        public static final int USER = 1;
        public static final int GROUP = 2;
    }

    /**
     * 0 is neither enabled nor disabled, so a field holding its default int matches neither
     * branch.
     */
    public static class Notifications{
        public static final int ENABLED = 1;
        public static final int DISABLED = 2;
    }

    /**
     * Zero-based for audio, and 4 is unused. For example, a screen share is 2 here, 1 in
     * NewCallTypes and 2 in the top-level set, while a video conference is 3 here and 4 at the top
     * level.
     */
    public static class TypeOfCalls{
        public static final int AUDIO_CALL = 0;
        public static final int VIDEO_CALL = 1;
        public static final int SCREENSHARE_CALL = 2;
        public static final int VIDEO_CONF = 3;

        public static final int CALL = 5;

    }

    /**
     * Zero-based and consecutive (0 to 3), in the order INFO, ACTIVITY, FILES, SETTINGS.
     */
    public static class ProfileTabs{
        public static final int INFO_TAB = 0;
        public static final int ACTIVITY_TAB = 1;
        public static final int FILES_TAB = 2;
        public static final int SETTINGS_TAB = 3;
    }

    /**
     * All values here are distinct: 0 to 20, 26 to 31 and 100, with 21 to 25 unused.
     * UNREAD_MESSAGE_TYPE (100) equals MessageType's, so the two can be compared without
     * conversion.
     */
    public class ChatLayouts{

        public static final int CHAT_MINE_LAYOUT_TEXT = 3;
        public static final int CHAT_LAYOUT_CALL_JOIN = 20;
        public static final int CHAT_MINE_LAYOUT_ATTACHMENT = 4;
        public static final int CHAT_MINE_LAYOUT_LOCATION = 5;
        public static final int CHAT_MINE_LAYOUT_AUDIO = 6;
        public static final int CHAT_MINE_LAYOUT_AUDIO_MESSAGE = 18;

        public static final int CHAT_MINE_LAYOUT_CONTACT = 7;
        public static final int CHAT_MINE_LAYOUT_META = 8;
        public static final int CHAT_OTHERS_LAYOUT_TEXT = 9;
        public static final int CHAT_OTHERS_LAYOUT_ATTACHMENT = 10;
        public static final int CHAT_OTHERS_LAYOUT_LOCATION = 11;
        public static final int CHAT_OTHERS_LAYOUT_AUDIO = 12;
        public static final int CHAT_OTHER_LAYOUT_AUDIO_MESSAGE = 19;

        public static final int CHAT_OTHERS_LAYOUT_CONTACT = 13;
        public static final int CHAT_OTHERS_LAYOUT_META = 14;
        public static final int CHAT_CALL_TEXT = 15;

        public static final int CHAT_MINE_TEXT_YOUTUBE = 16;

        public static final int CHAT_OTHER_TEXT_YOUTUBE = 17;

        public static final int UNREAD_MESSAGE_TYPE = 100;
        public static final int CHAT_LAYOUT_MINE = 0;
        public static final int CHAT_LAYOUT_ORHERS = 1;
        public static final int CHAT_LAYOUT_HEADER = 2;

        public static final int CHAT_CODE_SNIPPET_MINE = 26;
        public static final int CHAT_CODE_SNIPPET_OTHERS = 27;

        public static final int CHAT_CATTLE_CALL_MINE = 28;
        public static final int CHAT_CATTLE_CALL_OTHERS = 29;
        public static final int ATTACHMNET_ALBUM = 30;
        public static final int ATTACHMENT_ALBUM_OTHER = 31;
    }

    /**
     * Message kinds fill every value from 0 to 27. Then come 98 album, 99 attachment preview and
     * 100 unread, well above the rest. A new kind should take 28 so that it stays clear of those
     * three.
     */
    public class MessageType{

        public static final int MESSAGE_TYPE_TEXT=0;
        public static final int MESSAGE_TYPE_ATTACHMENT=1;
        public static final int MESSAGE_TYPE_SHARED_CONTACT=2;
        public static final int MESSAGE_TYPE_SHARED_LOCATION=3;

        public static final int MESSAGE_TYPE_GROUP_CREATED=4;
        public static final int MESSAGE_TYPE_GROUP_NAME_UPDATED=5;
        public static final int MESSAGE_TYPE_GROUP_AVATHOR_UPDATED=6;
        public static final int MESSAGE_TYPE_GROUP_DELETED=7;
        public static final int MESSAGE_TYPE_GROUP_USER_EXITED=8;
        public static final int MESSAGE_TYPE_GROUP_USER_ADDED=9;
        public static final int MESSAGE_TYPE_GROUP_USER_DELETED=10;
        public static final int MESSAGE_TYPE_GROUP_USER_ROLE_CHANGED=11;
        public static final int UNREAD_MESSAGE_TYPE = 100;
        public static final int ATTCHMENT_ALBUM = 98;
        public static final int MESSAGE_TYPE_VIDEO_CALL_ACCEPTED = 12;
        public static final int MESSAGE_TYPE_VIDEO_CALL_REJECTED = 13;
        public static final int MESSAGE_TYPE_VIDEO_CALL_MISSED = 14;
        public static final int MESSAGE_TYPE_DESKTOP_SHARING_ACCEPTED = 15;
        public static final int MESSAGE_TYPE_DESKTOP_SHARING_REJECTED = 16;
        public static final int MESSAGE_TYPE_DESKTOP_SHARING_MISSED = 17;
        public static final int MESSAGE_TYPE_BURNOUT_ACTIVATE = 18;
        public static final int MESSAGE_TYPE_LOCATION_TRACKING = 19;
        public static final int MESSAGE_TYPE_AUDIO_CALL_ACCEPTED = 20;
        public static final int MESSAGE_TYPE_AUDIO_CALL_REJECTED = 21;
        public static final int MESSAGE_TYPE_AUDIO_CALL_MISSED = 22;

        public static final int MESSAGE_TYPE_AUDIO_MESSAGE = 23;
        public static final int MESSAGE_TYPE_METADATA_MESSAGE = 24;
        public static final int MESSAGE_TYPE_GROUP_DELETE = 25;
        public static final int MESSAGE_TYPE_CODE_SNIPPET = 26;
        public static final int CATTLECALL_MESSAGE = 27;

        public static final int MESSAGE_TYPE_ATTAHMENT_PREVIEW = 99;
    }



    /**
     * Starts at 1. There is no 0, so an unset int field does not equal any status here.
     */
    public class ConfUserStatus{

        public static final int ACTIVE=1;
        public static final int REJECTED=2;
        public static final int UNABLE_TO_TAKE_CALL=3;
    }


    /**
     * Codes 440 to 442, separate from the other handler code ranges in this file.
     */
    public class MessageStatus{

        public static final int MESSAGE_DELIVERED=440;
        public static final int MINIMIZE_SERVICE=441;
        public static final int MESSAGE_UPDATE=442;
    }


    /**
     * Values are scattered, for example 1 to 11, 99 to 102, 111 to 148 and 150 to 160, and they
     * are listed out of order. 4, 8 and 149 are among the free values. Check the whole class,
     * including the block at the end, before adding a code.
     */
    public class VideoCall{
        public static final int STOP_VIDEOCALL=1;
        public static final int CALL_GRANT_PERMISSION=2;
        public static final int USER_BUSY=3;
        public static final int SELF_STOP  =5;
        public static final int ALREADY_ENGAGED=6;
        public static final int NOT_ENGAGED  =7;
        public static final int STOP_FORCE_NEW  =9;


        public static final int JOIN_VIDEO_CALL  =10;
        public static final int JOIN_VIDEO_CALLBACK  =11;
        public static final int  BACKBUTTON_PRESS =101;
        public static final int  LOCKBUTTON =102;
        public static final int INCOMING_CALL_DETECTED  =115;
        public static final int SOCKET_CONNECT  =114;
        public static final int SOCKET_DISCONNECT  =113;
        public static final int OUTGOING_CALL_DETECTED  =116;
        public static final int INCOMING_CALL_ENDED  =117;
        public static final int OUTGOING_CALL_ENDED  =118;
        public static final int CHECKANDSTOP_CALL  =119;
        public static final int INCOMING_CALL_ANSWERED  =120;
        public static final int OUTGOING_CALL_ANSWERED  =121;
        public static final int HEDSET_PLUGEED =99;
        public static final int HEDSET_UNPLUGEED=100;
        public static final int NETDISCONNECTED  =112;
        public static final int STOPTHEVIDEOCALL  =128;
        public static final int AUDIO_PROFILE_CHAGE  =111;

        public static final int USER_VIDEO_STATUS_UPDATE =135;


        public static final int CALL_NEW_PARTICIPANT=137;

        public static final int ACCEPT_STREAM_REQUEST =129;
        public static final int REJECT_STREAM_REQUEST =130;
        public static final int CALL_STREAM_REQUEST =136;
        public static final int STREAM_REQUEST_PERMISSION =131;

        public static final int SENSOR_AWAY =132;

        public static final int SENSOR_NEAR =133;

        public static final int STOP_SENSOR =134;
        public static final int END_SCREEN_SHARE =138;
        public static final int CALL_REMOVE_USER =139;
        public static final int REQUEST_JOIN_CALL =140;
        public static final int JOIN_CALL_PERMISSION =141;

        public static final int CALL_RETRY =142;
        public static final int USER_STATUS_UPDATE =143;
        public static final int  CALL_MUTE_REQUEST=144;

        public static final int HOST_UPDATE =145;
        public static final int HOST_MUTE_VIDEO =146;
        public static final int HOST_MUTE_AUDIO =147;

        public static final int CALL_LEAVE_USER =148;

        public static final int JOINTLY_CODE_CLOSE =150;

        public static final int  CALL_HANG_UP =151;

        public static final int START_THE_CALL = 152;
        public static final int MEETING_YES = 153;

        public static final int MEETING_NO = 154;

        public static final int MEETING_MAYBE = 155;
        public static final int CC_MEETING_STARTED = 156;
        public static final int CC_MEETING_REMAINDER= 157 ;
        public static final int CC_MEETING_ENDED=158 ;
        public static final int SYSTEM_DIALOG_REASON_HOME_KEY=159;
        public static final int SYSTEM_DIALOG_REASON_RECENT_APPS=160;



        /**
         * These six (122 to 127) fill the gap between 121 and 128 in the codes above, although
         * they are listed last.
         */
        public static final int END_CONF =123;
        public static final int MAXIMIZE =124;
        public static final int MUTE_AUDIO =122;
        public static final int MUTE_VIDEO =125;
        public static final int ORANGE_MEMBER_REMOVED =126;
        public static final int STOP_VIDEO_CONF =127;

    }

    /**
     * Several groups of codes share one class and reuse numbers. Payloads run 1 to 10, statuses 0
     * to 3, roles 1 to 3, and the two UI actions 1 and 2. The same number therefore means
     * different things depending on which field it is compared with.
     */
    public static class GroupValues {
        public static final int PAYLOAD_CHANGE_NAME=1;
        public static final int PAYLOAD_CHANGE_AVATOR=2;
        public static final int PAYLOAD_GROUP_DELETE=3;
        public static final int PAYLOAD_GROUP_CREATE=4;
        public static final int PAYLOAD_GROUP_EXIT=5;
        public static  final  int PAYLOAD_ADD_MEMBERS=6;
        public static final int PAYLOAD_REMOVE_MEMBERS=7;
        public static final int PAYLOAD_CHANGE_ROLE=8;

        /**
         * CHANGE_DESCRIPTION (10) comes before DELETE_HISTORY (9) in the listing. Payload codes
         * still cover every value from 1 to 10.
         */
        public static final int PAYLOAD_CHANGE_DESCRIPTION=10;
        public static final int PAYLOAD_GROUP_DELETE_HISTORY=9;




        /**
         * Active is 0 here, while the top-level ACTIVE is 1. A group status must not be compared
         * with the top-level fields.
         */
        public static final int  GROUP_STATUS_ACTIVE=0;
        public static final int  GROUP_STATUS_DELETE=1;
        public static final int  GROUP_STATUS_EXIT=2;
        public static final int  GROUP_STATUS_REMOVED=3;




        /**
         * Admin 1, member 2 and moderator 3, matching AttachmentUserRolePermissions' first three
         * values.
         */
        public static final int GROUP_MEMBER=2;
        public static final int GROUP_ADMIN=1;
        public static final int GROUP_MODERATOR=3;

        public static final int SHOW_USER_OPTIONS=1;
        public static final int UPDATE_GROUP_NAME=2;



    }



    /**
     * Consecutive codes from 1 to 21. CALL_JOIN (20) equals ChatLayouts.CHAT_LAYOUT_CALL_JOIN.
     */
    public class SingleUserChat{
        public static final int CHAT_MESSAGE_READ = 1;
        public static final int CHAT_MESSAGE_SENT = 2;
        public static final int CHAT_NETWORK_CONNECTED = 3;
        public static final int CHAT_PLAY_VIDEO = 4;
        public static final int CHAT_PLAY_AUDIO = 5;

        public static final int CHAT_IMAGE_PREVIEW = 6;
        public static final int CHAT_FILE_PREVIEW = 7;
        public static final int CHAT_SELECTION_MODE_ACTIVE = 8;
        public static final int CHAT_SELECTION_MODE_INACTIVE = 9;


        public static final int CHAT_MULTIPLE_ITEMS_SELECTED = 10;
        public static final int CHAT_SINGLE_ITEMS_SELECTED = 11;
        public static final int CHAT_SINGLE_DIRECT_REPLY = 12;
        public static final int CHAT_CAL_TO_SHARED_CONTACT = 13;

        public static final int CHAT_ENABLE_COPY = 14;
        public static final int CHAT_DISABLE_COPY = 15;
        public static final int CHAT_SHOW_FULL_MSG = 16;

        public static final int CHAT_FULL_MSG_REPLY = 17;

        public static final int CHAT_FULL_MSG_FRWD = 18;
        public static final int CHAT_REPLY_CLICK = 19;
        public static final int CALL_JOIN = 20;
        public static final int CHAT_SELECTION_MODE_ACTIVE_MUL=21;
    }







    /**
     * Three blocks: 1 to 36, 1111 to 1138 (without 1133), and 1139 to 1183. The later two are
     * listed in reverse block order. A new code should use 1133 or 1184 and above.
     */
    public class RecentList{
        public static final int RECENT_SELECTION_MODE = 1;
        public static final int RECENT_UPDATE_RECENT_LIST = 2;
        public static final int RECENT_NETWORK_CONNECTED = 3;
        public static final int RECENT_OPEN_USER_CHAT = 4;
        public static final int RECENT_PIN_USER = 5;
        public static final int RECENT_UNPIN_USER = 6;

        public static final int RECENT_NETWORK_DISCONNECTED = 7;
        public static final int TIME_ZONE_CHANGED = 8;
        public static final int NEW_MESSAGE_ADD = 9;
        public static final int STATUS_CHANGE_AVAILABLE = 10;
        public static final int STATUS_CHANGE = 11;
        public static final int RECENT_UPDATE_RECENT_CONTACT_LIST = 12;
        public static final int USERPICUPDATE = 13;
        public static final int GET_ACTIVE_DEVICE = 14;
        public static final int SOCKET_CONNECTED = 15;
        public static final int FCM_MESSAGE_ADD = 16;
        public static final int FCM_TRIGGER = 17;
        public static final int RECENTLISTUPDATED = 18;
        public static final int SERVICE_DESTROYED = 19;
        public static final int SOCKET_DISCONNECTED = 20;
        public static final int NEW_USER_ADDED = 21;
        public static final int AWS_FILE_PROGRESS =22 ;
        public static final int AWS_FILE_ERROR =23 ;
        public static final int PLAN_UPDATE = 24;

        public static final int UPLOAD_IMAGE_RETRY =25 ;
        public static final int UPLOAD_IMAGE_START = 26;
        public static final int UPDATE_CONDITION = 27;


        public static final int TIMEZONECHANGED = 28;
        public static final int REMOVE_FORKOUT_DATA = 29;
        public static final int REMOVE_READ_RECEIPT_DATA = 30;

        public static final int READ_RECEIPT_VIEW_CLIKCED = 31;
        public static final int PLAN_EXPIRED_STOP_LOCATION_BURNOUT = 32;

        public static final int OPEN_MAP = 33;

        public static final int USER_REMOVED = 34;
        public static final int USER_EMIAL_REMOVED = 35;
        public static final int USER_EMIAL_ADDED = 36;
        /**
         * Begins the block that continues upward from 1139, directly after the 1111 to 1138 block
         * that is listed further down.
         */
        public static final int NEWMESSAGE = 1139;

        public static final int NEW_GROUP_CREATED = 1140;
        public static final int FILTER_USER= 1141;

        public static final int FILTER_GROUP= 1142;
        public static final int FILTER_ORANGE= 1143;
        public static final int FILTER_DEACTIVATED= 1144;

        public static final int FILTER_MESSAGE= 1145;
        public static final int FILER_NONE= 1146;
        public static final int RECENT_MESSAGE_METADATA= 1147;
        public static final int URL_MESSAGE_METADATA= 1148;
        public static final int FLAG_MESSAGE= 1149;

        public static final int RESPOND_LATER_MESSAGE= 1150;
        public static final int MESSAGE_EDIT= 1151;
        public static final int MESSAGE_LOCAL_EDIT= 1152;
        public static final int CLEAR_MESSAGE= 1153;


        public static final int INIT_VIDEO_CONFERENCE= 1154;
        public static final int VIDEO_CONFERENCE_PERMISSION= 1155;

        public static final int STOP_VIDEO_CONFERENCE= 1156;
        public static final int LEAVE_VIDEO_CONFERENCE= 1157;
        public static final int PARTICIPANT_VIDEO_CONFERENCE_ACCESS_UPDATED= 1158;
        public static final int VIDEO_CONFERENCE_VIDEO_MUTED= 1159;
        public static final int VIDEO_CONFERENCE_AUDIO_MUTED= 1160;

        public static final int VIDEO_CONFERENCE_UPDATE_LEAD= 1161;
        public static final int ADD_VIDEO_CONFERENCE_USERS= 1162;
        public static final int REMOVE_VIDEO_CONFERENCE_USERS= 1163;
        public static final int LOCK_VIEW_DESTROY= 1164;

        public static final int PERMISSION_UPDATE= 1165;
        public static final int GROUP_SELF_DELETE= 1166;
        public static final int CALL_JOIN_CHECK= 1167;
        public static final int UPDATE_ROLES= 1168;

        public static final int ASK_STORAGE_PERMISSION= 1169;
        public static final int AFTER_SYNC= 1170;
        public static final int NEW_ATTACHMENT_ADDED= 1171;
        public static final int UPDATE_THE_LIST= 1172;
        public static final int UPDATE_FILE_NAME= 1173;
        public static final int LOAD_MORE= 1174;
        public static final int CALL_SIGNLAS= 1175;

        public static final int LOGIN= 1176;
        public static final int CC_USER_STATUS_UPDATE= 1177;
        public static final int SET_THE_ALARM= 1178;
        public static final int CC_REMAINDER= 1179;

        public static final int CC_MEETING_REMOVE= 1180;
        public static final int FILE_UPLOAD= 1181;
        public static final int OPEN_THE_CHAT_FROM_MENTION= 1182;
        public static final int ACTION_REPLY= 1183;

        /**
         * The 1111 block listed here follows the 1139 block in the listing but sits below it in
         * value. UPDATE_PERMISSION_SOCKET_CONNECT (1138) is the last value before NEWMESSAGE
         * (1139).
         */
        public static final int QUICKREPLY_OPEN= 1111;
        public static final int MESSAGE_UPDATE= 1112;
        public static final int DIALOG_DISMISS= 1113;
        public static final int BURNOUT_ENDS= 1114;
        public static final int BURNOUT_COUNTDOWNTIME_ENDS= 1115;
        public static final int ADD_NEW_NOTIFICATION_REPLY_MESSAGE= 1116;

        public static final int CLOSE_AUDIO= 1117;
        public static final int PAUSE_AUDIO= 1118;

        public static final int LOCATION_SHARING_ENDS= 1119;
        public static final int USER_UPDATED= 1120;
        public static final int CHAT_ADAPTER_MEDIAPLAY_POSITION= 1121;
        public static final int CHAT_ADAPTER_MEDIAPLAY_POSITION_RESUME= 1122;
        public static final int CHAT_ADAPTER_MEDIAPLAY_POSITION_REDUSE= 1123;
        public static final int KEYBOARD_DISMISS= 1124;
        public static final int PERMISSION_CHANGE= 1125;
        public static final int GROUP_UPDATES= 1126;
        public static final int SEARCH_COMPLETED= 1127;
        public static final int READ_LAST_MINE= 1128;
        public static final int FAV_ICON_CLICKED= 1129;
        public static final int MUTE_ICON_CLICKED= 1130;
        public static final int CONNECT_SOCKET= 1131;
        public static final int CLOSE_KEYBOARD_IN_CHATPAGE= 1132;


        public static final int LOCATION_TRACKING_ENDS= 1134;
        public static final int LOCATION_TRACKING_COUNTDOWNTIME_ENDS= 1135;
        public static final int PERMISSIONS_UPDATE= 1136;
        public static final int CONTACTS_UPDATED= 1137;
        public static final int UPDATE_PERMISSION_SOCKET_CONNECT= 1138;
    }

    /**
     * Plain sizes with no unit stated in this class. Local thumbnails (90, 150, 500) are set apart
     * from network thumbnails (50, 100).
     */
    public class ImageSizes{
        public static final int FOR_NETWORK_IMAGE_LARGE_THUMBNAIL = 100;
        public static final int FOR_NETWORK_IMAGE_SMALL_THUMBNAIL = 50;

        public static final int FOR_LOCAL_IMAGE_LARGE_THUMBNAIL = 150;
        public static final int FOR_LOCAL_IMAGE_THUMBNAIL = 500;
        public static final int FOR_LOCAL_IMAGE_SMALL_THUMBNAIL = 90;

    }

    /**
     * Intent extra keys. The sender and the receiver must use the same field, because a lookup
     * with a key that differs returns nothing.
     */
    public class Media {

        public static final String MEDIA_INTENT_DATA_TYPE = "data_type";
        public static final String MEDIA_INTENT_FROM_SHARE = "media_share";
        public static final String MEDIA_PATH_FROM_INTENT = "file_paths";
        public static final String MEDIA_DATA = "media_data";
        public static final String CONTACT_PHONE = "contact_phone";
        public static final String CONTACT_PHOTO = "contact_photo";
        public static final String CONTACT_NAME = "contact_name";
    }

    /**
     * 5 and 6 are unused, so PIN_FINGER (7) does not follow SMS (4).
     */
    public static class MFAPINType{
        public static final int PIN=1;
        public static final int EMAIL=2;
        public static final int PASSWORD=3;
        public static final int SMS=4;
        public static final int PIN_FINGER=7;
    }

    /**
     * Literal message text rather than string resources, so it reads the same under every device
     * locale.
     */
    public static class ErrorMessages {
        public static final String NETWORK_ERROR="Check network connection!";
        public static final String SOMETHING_WENT_WRONG="something went wrong, Please try again.";
        public static final String GROUP_FAIL_TO_CREATE = "Fail to create the group..!";

    }

    /**
     * Two selector values, 1 and 2.
     */
    public static class ApiCallTypesWorkspaceIds {

        public static final int ONE_WORKSPACE_ID =1;
        public static final int TWO_WORKSPACE_ID= 2 ;

    }

    /**
     * One code, 0.
     */
    public static class ApiCallBack {

        public static final int SUPPOERT_URL=0;



    }
    /**
     * Cancelled is 0 and pending 1. CcMeetingUserStatus uses 0 for pending, so the two statuses
     * cannot share a field.
     */
    public static class CCMeetingStatus {

        public static final int CANCLLED =0;
        public static final int PENDING= 1 ;
        public static final int COMPLETED= 2 ;
        public static final int RE_SCHEDULED= 3 ;

    }

    /**
     * Zero-based and consecutive (0 to 3). Inserting an editor in the middle shifts every later
     * value.
     */
    public static class ImageEditFragment{
        public static final int PEN_FRAGMENT  = 0;
        public static final int CROP_FRAGMENT  = 1;
        public static final int EFFECT_FRAGMENT  = 2;
        public static final int TEXT_FRAGMENT  = 3;

    }

    /**
     * Two modes, online 1 and offline 2.
     */
    public static class PinValidation{
        public static final int ONLINE  = 1;
        public static final int OFFLINE  = 2;



    }



    /**
     * 121 to 123, the same numbers as Permissions' CAll_PERMISSION, CAMERA_PERMISSION and
     * STORAGE_PERMISSION. They must not share a handler with permission request codes.
     */
    public class FileDeck{
        public static final int NEWTAG  = 121;
        public static final int REMOVETAG  = 122;
        public static final int NEWCOMMENT  = 123;

    }

    /**
     * Values 1 to 9 with none repeated, listed out of numeric order. The open-chat and double-tap
     * codes (8, 9) follow LONGPRESS_CANECL (7).
     */
    public class ClickAction{
        public static final int CLICK_ITEM_VIEW  = 1;
        public static final int CLICK_ITEM_OPEN_CHAT  = 8;
        public static final int CLICK_ITEM_DOUBLETAP  = 9;

        public static final int INFO  = 2;
        public static final int DELETE  = 3;
        public static final int DOWNLOAD  = 4;
        public static final int SHARE  = 5;
        public static final int LONGPRESS  = 6;
        public static final int LONGPRESS_CANECL  = 7;



    }


    /**
     * A single code, 11.
     */
    public static class ConfPartcipantHandler{
        public static final int PARTICPANT_CLICK  = 11;

    }

    /**
     * Two codes, 1 and 2.
     */
    public static class AttachmentUpload{
        public static final int NEW_FILE_UPLOAD = 1;
        public static final int STOP_FORGROUND_SERVICE = 2;
    }

    /**
     * A single code, 0.
     */
    public static class ServiceAttachmentHandler{
        public static final int UPLOAD_IMAGES = 0;

    }

    /**
     * These headset codes differ from VideoCall's HEDSET_PLUGEED (99) and HEDSET_UNPLUGEED (100),
     * so always qualify the name with the class the handler expects.
     */
    public static class BleToothHeadSetButtonClick{
        public static final int MEDIA_PASS=1611919;
        public static final int MEDIA_PLAY=1612125;
        public static final int HEDSET_PLUGEED=1612127;
        public static final int HEDSET_UNPLUGEED =1612126;


    }
    /**
     * Four consecutive stages from 1 to 4.
     */
    public class Restore{
        public static final int RESTORE_START=1;
        public static final int RESTORE_PROCESSING=2;
        public static final int RESTORE_COMPLETED=3;
        public static final int RESTORE_FAIL=4;



    }

    /**
     * Three options from 1 to 3. 0 is not defined.
     */
    public class GroupDelete{
        public static final int ALL=1;
        public static final int ONLY_MESSAGES=2;
        public static final int ONLY_FILES=3;


    }

    /**
     * Same numbers as CallPermissions: 0 rejected, 1 accept, 2 busy.
     */
    public class NewCallPermissions{
        public static final int REJECTED=0;
        public static final int ACCEPT=1;
        public static final int BUSY=2;


    }

    /**
     * Listed out of numeric order; the values are 1 screen share, 2 video, 3 audio and 4 joint
     * code. Audio matches the top-level AUDIO_CALL (3), but video and screen share are swapped
     * relative to it.
     */
    public class NewCallTypes{
        public static final int AUDIO_CALL=3;
        public static final int SCREEN_SHARE=1;
        public static final int VIDEO_CALL=2;
        public static final int JOINT_CODE=4;


    }




}
