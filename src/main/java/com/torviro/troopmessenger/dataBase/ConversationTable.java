/*
 * Builds the chat list for one user in one workspace from the local messenger, user, group_members
 * and messenger_group tables. getRecentList runs one query for the newest message of each
 * one-to-one conversation and one for the newest message of each group. It maps every row into a
 * History, turns group system messages into readable text through getGroupNotification and
 * getGroupDeleteMessage, and sorts everything newest first. In the plain mode it then appends
 * workspace users without a conversation, taken from getOtherContacts and stamped with the
 * earliest stored message time. One shared instance lives in a static field, and getRecentList
 * opens its own database handle from the static context that getInstance sets.
 */
package com.torviro.troopmessenger.dataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.dataBase.Model.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads the local message store and shapes it into chat list rows. It relies on the db handle,
 * selectWithQuery and isExist inherited from BaseTable, and its SQL names the messenger, user,
 * group_members and messenger_group tables directly.
 */
public class ConversationTable extends BaseTable{


    /**
     * Name of the messages table. The SQL strings in this class spell out messenger literally
     * instead of reading this constant, so renaming the table means editing both.
     */
    private static final String TABLE_NAME = "messenger";
    /**
     * Created when the class loads, from the application context. The field is therefore already
     * set before getInstance first runs, and that method hands back this instance rather than one
     * built from its argument.
     */
    private static volatile ConversationTable conversationTable = new ConversationTable(MessengerApplication.Companion.getContext());
    /**
     * Static and public, and replaced on every getInstance call. getRecentList passes it to
     * DatabaseHelper when value is 1, so on that path it stays null until getInstance has been
     * called at least once.
     */
    public static Context context;


    /**
     * Public, so code may build extra instances besides the shared one. Each instance passes its
     * context straight to BaseTable.
     */
    public ConversationTable(Context context) {
        super(context);
    }


    //region get instance
    public static synchronized ConversationTable getInstance(Context platformHelper){
        // Stored before the null check, so each call swaps in its caller's context even when the
        // instance already exists. The last caller's context is the one getRecentList later uses.
        context = platformHelper;
        // Runs only if the eagerly created instance is absent. The synchronized modifier keeps two
        // threads from both building one here.
        if(conversationTable==null) {
            conversationTable = new ConversationTable(platformHelper);
        }
        return conversationTable;
    }

    /**
     * Returns one-to-one and group chat rows for user_id in workspace_id, newest first. It has
     * three modes, checked with respondCtaDone first and then unReadChatClicked: rows with
     * respond-later messages, rows whose latest message is unread and from someone else, or every
     * conversation followed by the remaining contacts. When value is 1, both queries run on a
     * freshly opened DatabaseHelper handle; any other value uses selectWithQuery. queryCondition
     * is raw SQL text spliced into the queries, so it must parse where it lands.
     */
    @SuppressLint("Range")
    public ArrayList<History> getRecentList(int nextoffSet, boolean unReadChatClicked, String workspace_id, int value, String user_id, String queryCondition, boolean respondCtaDone) {
        // Declared before the try so the finally block can close whichever cursors were opened
        // before a failure.
        Cursor recentChatlcuor = null, groupChatCursor = null;
        ArrayList<History> recentChatsList = new ArrayList<>();
        // Left null unless value is 1. The null check near the end uses this to decide whether
        // there is a handle of this method's own to close.
        SQLiteDatabase sqlDb = null;
        if(value == 1) {
            // Built from the static context field, not from this instance's context. The handle
            // returned by getDB is closed near the end of the method.
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            sqlDb = databaseHelper.getDB();
        }
        // In SimpleDateFormat, S is milliseconds padded to the pattern width, so six S letters
        // zero-fill the millisecond count: 123 ms prints as 000123.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Taken once, so every row with a missing created_at or updated_at gets this same fallback
        // time.
        String time = simpleDateFormat.format(calendar.getTime());
        // Read only by the one-to-one unread query below.
        String using_query = "";
        // In the plain list mode only, collects the entity ids of the one-to-one conversations as
        // a comma-terminated list such as 15,7,. getOtherContacts trims the last comma and uses
        // the list to leave those users out.
        StringBuilder ids_construct = new StringBuilder();
        try{
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside, so 42
            // becomes '42'. The ids below are therefore compared as SQL string literals.
            String userIdValue = DatabaseUtils.sqlEscapeString(user_id);
            String workspaceIdValue = DatabaseUtils.sqlEscapeString(workspace_id);
            // Turns the caller's HAVING clause into AND terms so they can join the unread query's
            // own HAVING. replace is case-sensitive and changes every HAVING, so HAVING x > 0
            // becomes AND x > 0, while a lowercase having stays as written.
            if(respondCtaDone){
                using_query = queryCondition.replace("HAVING","AND");
            }else if (!unReadChatClicked){
                // In the plain mode the clause is kept as given and appended after the default
                // query's GROUP BY exactly as passed.
                using_query = queryCondition;
            }else{
                using_query = queryCondition.replace("HAVING","AND");

            }

            // Default one-to-one query. The innermost select keys each non-group message involving
            // the user by concat_id, the two party ids joined with the smaller first, so messages
            // from 3 to 7 and from 7 to 3 both fall under 3-7. SQLite returns the bare m.id from
            // the row holding max(created_at), which gives the newest message per pair. Status 0
            // is excluded whether stored as a number or as text. Each CASE picks the other party's
            // user row.
            String select_query = "SELECT m.is_group as entity_type," +
                    "`m`.`id` as mid, `m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` " +
                    "AS `message_type`,`m`.`caption` as caption, `m`.`message` AS `message`, `m`.`created_at` " +
                    "AS `created_at`, `m`.`updated_at`,`m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS " +
                    "`receiver_id`, `u`.`name` AS `sender_name`,`u`.`user_avatar` AS `sender_profile_pic`, " +
                    "`u1`.`name` AS `receiver_name`, `u1`.`user_avatar` AS `receiver_profile_pic`,m.is_sync," +
                    "m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash," +
                    "`u`.`is_orange_member` AS `sender_orange_member`, `u1`.`is_orange_member`" +
                    " AS `receiver_orange_member`," +
                    "CASE WHEN m.sender_id = "+userIdValue+" THEN u1.is_orange_member " +
                    "ELSE u.is_orange_member end as orange_member," +
                    "u.is_muted AS sender_mute,u1.is_muted AS receiver_mute," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_muted ELSE u.is_muted end as is_muted," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_favourite ELSE u.is_favourite end as is_favourite," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.unread_count ELSE u.unread_count end as " +
                    "unread_messages, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.readreceipt_count ELSE u.readreceipt_count end " +
                    "as unread_read_receipt, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.repondlater_count " +
                    "ELSE u.repondlater_count end as respond_later_messages,CASE WHEN m.sender_id = "+userIdValue+" THEN u1.user_id " +
                    "ELSE u.user_id end as entity_id," +
                    "CASE WHEN(m.sender_id = "+userIdValue+") THEN u1.user_status ELSE u.user_status end as user_status " +
                    "FROM `messenger` AS `m` INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and u.workspace_id" +
                    " = m.workspace_id INNER JOIN `user` AS `u1` ON m.receiver_id = u1.user_id and u1.workspace_id " +
                    "= m.workspace_id WHERE `m`.`id` IN (SELECT `cm`.`id` " +
                    "AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`,CASE WHEN (sender_id < receiver_id)" +
                    " THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS `concat_id`" +
                    ",max (`created_at`) AS `created_at` FROM `messenger` AS `m` WHERE (`m`.`sender_id` = "+userIdValue+" and is_group = 0 " +
                    "and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") OR (`m`.`receiver_id` " +
                    "= "+userIdValue+" and is_group = 0 and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") GROUP " +
                    "BY `concat_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) GROUP " +
                    "BY u.user_id,u1.user_id"+" "+queryCondition+" ORDER BY `created_at` DESC";

            // Respond-later mode returns the same one-to-one rows, kept only when the
            // counterpart's repondlater_count, exposed as respond_later_messages, is above zero.
            // The caller's queryCondition plays no part in this variant.
            if(respondCtaDone){
                select_query = "SELECT m.is_group as entity_type, " +
                    "`m`.`id` as mid ,`m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` " +
                    "AS `message_type`,`m`.`caption` as caption, `m`.`message` AS `message`, `m`.`created_at` " +
                    "AS `created_at`, `m`.`updated_at`,`m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS " +
                    "`receiver_id`, `u`.`name` AS `sender_name`,`u`.`user_avatar` AS `sender_profile_pic`, " +
                    "`u1`.`name` AS `receiver_name`, `u1`.`user_avatar` AS `receiver_profile_pic`,m.is_sync," +
                    "m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash," +
                    "`u`.`is_orange_member` AS `sender_orange_member`, `u1`.`is_orange_member`" +
                    " AS `receiver_orange_member`," +
                    "CASE WHEN m.sender_id = "+userIdValue+" THEN u1.is_orange_member " +
                    "ELSE u.is_orange_member end as orange_member," +
                    "u.is_muted AS sender_mute,u1.is_muted AS receiver_mute," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_muted ELSE u.is_muted end as is_muted," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_favourite ELSE u.is_favourite end as is_favourite," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.unread_count ELSE u.unread_count end as " +
                    "unread_messages, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.readreceipt_count ELSE u.readreceipt_count end " +
                    "as unread_read_receipt, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.repondlater_count " +
                    "ELSE u.repondlater_count end as respond_later_messages,CASE WHEN m.sender_id = "+userIdValue+" THEN u1.user_id " +
                    "ELSE u.user_id end as entity_id," +
                    "CASE WHEN m.sender_id = "+userIdValue+" THEN u1.user_id ELSE u.user_id end as entity_id," +
                    "CASE WHEN(m.sender_id = "+userIdValue+") THEN u1.user_status ELSE u.user_status end as user_status " +
                    "FROM `messenger` AS `m` INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and u.workspace_id" +
                    " = m.workspace_id INNER JOIN `user` AS `u1` ON m.receiver_id = u1.user_id and u1.workspace_id " +
                    "= m.workspace_id WHERE `m`.`id` IN (SELECT `cm`.`id` " +
                    "AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`,CASE WHEN (sender_id < receiver_id)" +
                    " THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS `concat_id`" +
                    ",max (`created_at`) AS `created_at` FROM `messenger` AS `m` WHERE (`m`.`sender_id` = "+userIdValue+" and is_group = 0 " +
                    "and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") OR (`m`.`receiver_id` " +
                    "= "+userIdValue+" and is_group = 0 and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") GROUP " +
                    "BY `concat_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) GROUP " +
                    "BY u.user_id,u1.user_id"+" having respond_later_messages >0  ORDER BY `created_at` DESC";
            }else if(unReadChatClicked){
                // Unread mode keeps a pair only if its newest message has is_read 0 and was sent
                // by someone other than the user, then filters with using_query. A pair whose
                // latest message the user sent is dropped even when the counterpart's unread_count
                // is above zero.
                select_query = "SELECT m.is_group as entity_type, " +
                    "`m`.`id` as mid ,`m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` " +
                    "AS `message_type`,`m`.`caption` as caption, `m`.`message` AS `message`, `m`.`created_at` " +
                    "AS `created_at`, `m`.`updated_at`,`m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS " +
                    "`receiver_id`, `u`.`name` AS `sender_name`,`u`.`user_avatar` AS `sender_profile_pic`, " +
                    "`u1`.`name` AS `receiver_name`, `u1`.`user_avatar` AS `receiver_profile_pic`,m.is_sync," +
                    "m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash," +
                    "`u`.`is_orange_member` AS `sender_orange_member`, `u1`.`is_orange_member`" +
                    " AS `receiver_orange_member`," +
                    "CASE WHEN m.sender_id = "+userIdValue+" THEN u1.is_orange_member " +
                    "ELSE u.is_orange_member end as orange_member," +
                    "u.is_muted AS sender_mute,u1.is_muted AS receiver_mute," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_muted ELSE u.is_muted end as is_muted," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.is_favourite ELSE u.is_favourite end as is_favourite," +
                    "CASE WHEN m.sender_id ="+userIdValue+" THEN u1.unread_count ELSE u.unread_count end as " +
                    "unread_messages, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.readreceipt_count ELSE u.readreceipt_count end " +
                    "as unread_read_receipt, CASE WHEN m.sender_id ="+userIdValue+" THEN u1.repondlater_count " +
                    "ELSE u.repondlater_count end as respond_later_messages, CASE WHEN m.sender_id = "+userIdValue+" THEN u1.user_id " +
                    "ELSE u.user_id end as entity_id," +
                    "CASE WHEN m.sender_id = "+userIdValue+" THEN u1.user_id ELSE u.user_id end as entity_id," +
                    "CASE WHEN(m.sender_id = "+userIdValue+") THEN u1.user_status ELSE u.user_status end as user_status " +
                    "FROM `messenger` AS `m` INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and u.workspace_id" +
                    " = m.workspace_id INNER JOIN `user` AS `u1` ON m.receiver_id = u1.user_id and u1.workspace_id " +
                    "= m.workspace_id WHERE `m`.`id` IN (SELECT `cm`.`id` " +
                    "AS `id` FROM `messenger` AS `cm` INNER JOIN (SELECT m.id AS `id`,CASE WHEN (sender_id < receiver_id)" +
                    " THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS `concat_id`" +
                    ",max (`created_at`) AS `created_at` FROM `messenger` AS `m` WHERE (`m`.`sender_id` = "+userIdValue+" and is_group = 0 " +
                    "and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") OR (`m`.`receiver_id` " +
                    "= "+userIdValue+" and is_group = 0 and m.status NOT IN (0,'0') and m.workspace_id = "+workspaceIdValue+") GROUP " +
                    "BY `concat_id` ORDER BY `created_at` DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) GROUP " +
                    "BY u.user_id,u1.user_id"+" having (is_read =0 and sender_id !="+userIdValue+" "+using_query+")  ORDER BY `created_at` DESC";
            }

            // The DatabaseHelper handle serves the query when value is 1; otherwise BaseTable's
            // selectWithQuery does.
            if(value == 1){
                recentChatlcuor = sqlDb.rawQuery(select_query,null);
            }else{
                recentChatlcuor = selectWithQuery(select_query);
            }
            // Chosen with the same precedence as the one-to-one query. None of the three group
            // variants include queryCondition, so a caller's filter narrows only the one-to-one
            // rows.
            String select_query_group;
            if(respondCtaDone){
                // Respond-later group query. The innermost select takes groups where the user has
                // a group_members row whose user_status is not 2, then picks the newest live
                // message of each group, keyed by receiver_id. The outer query joins that message
                // to the user's own membership row, the sender's user row and the group row.
                // Counters, favourite, mute and avatar come from messenger_group, and user_status
                // is the user's membership status. Rows survive only when respond_later_messages
                // is above zero.
                select_query_group = "SELECT g.unread_count as unread_messages,g.readreceipt_count as" +
                    " unread_read_receipt,g.repondlater_count as respond_later_messages,m.is_group as entity_type,`m`.`id` as mid,"+
                    " `m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` AS `message_type`," +
                    " `m`.`caption` as caption,`m`.`message` AS `message`, `m`.`created_at` AS `created_at`,"+
                    "`m`.`updated_at`, `m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS `receiver_id`,"+
                    "`u`.`name` AS `sender_name`, `u`.`user_avatar` AS `sender_profile_pic`, g.group_name AS `receiver_name`," +
                    "g.is_favourite as is_favourite,g.is_muted as is_muted, g.group_avatar AS `receiver_profile_pic`,g.is_orange_group," +
                    "g.group_type,m.is_sync,m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash,mgm.user_status FROM `messenger` AS `m` " +
                    "INNER JOIN group_members as mgm on mgm.user_id = " +userIdValue+ " " +
                    "    and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id " +
                    "INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id " +
                    "INNER JOIN `messenger_group` AS `g` ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id " +
                    "WHERE `m`.`message_id` IN (SELECT `cm`.`message_id` AS `id` FROM `messenger` AS `cm` INNER JOIN " +
                    "(SELECT im.id AS `id`, max (im.created_at) AS `created_at` FROM `messenger` AS `im` WHERE `im`.`receiver_id` " +
                    "in (SELECT group_id from group_members where user_id = "+userIdValue+" and user_status != 2 group by group_id)" +
                    " and im.is_group = 1 and im.status NOT IN (0,'0') AND im.workspace_id = " + workspaceIdValue + " " +
                    "GROUP BY im.receiver_id ORDER BY im.created_at DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) " +
                    "and m.workspace_id = " + workspaceIdValue + " and m.status NOT IN (0,'0') GROUP BY g.group_id" +
                    " HAVING (entity_type = 1 and respond_later_messages >0)   ORDER BY `created_at` DESC";
            }
            else if(!unReadChatClicked){
                // Plain group query with the same joins. Its HAVING keeps only rows whose selected
                // message has is_group 1, and it adds no other filter.
                select_query_group = "SELECT g.unread_count as unread_messages,g.readreceipt_count as" +
                        " unread_read_receipt,g.repondlater_count as respond_later_messages,m.is_group as entity_type,`m`.`id` as mid,"+
                        " `m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` AS `message_type`," +
                        "`m`.`caption` as caption, `m`.`message` AS `message`, `m`.`created_at` AS `created_at`,"+
                        "`m`.`updated_at`, `m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS `receiver_id`,"+
                        "`u`.`name` AS `sender_name`, `u`.`user_avatar` AS `sender_profile_pic`, g.group_name AS `receiver_name`," +
                        " g.is_favourite as is_favourite,g.is_muted as is_muted, g.group_avatar AS `receiver_profile_pic`," +
                        "g.is_orange_group,m.is_sync,g.group_type,m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash,mgm.user_status" +
                        " FROM `messenger` AS `m` INNER JOIN group_members as mgm on mgm.user_id = " +userIdValue+ " and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id " +
                        "INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id" +
                        " INNER JOIN `messenger_group` AS `g` ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id" +
                        " WHERE `m`.`message_id` IN (SELECT `cm`.`message_id` AS `id` FROM `messenger` AS `cm`" +
                        " INNER JOIN (SELECT im.id AS `id`, max (created_at) AS `created_at` FROM `messenger` AS `im`" +
                        " WHERE `im`.`receiver_id` in (SELECT group_id from group_members where user_id = " +userIdValue+ " and user_status != 2 group by group_id)" +
                        " and im.is_group = 1 and im.status NOT IN (0,'0') AND im.workspace_id = " + workspaceIdValue + " GROUP BY im.receiver_id" +
                        " ORDER BY im.created_at DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) " +
                        "and m.workspace_id = " + workspaceIdValue + " and m.status NOT IN (0,'0') GROUP BY g.group_id HAVING entity_type = 1 ORDER BY `created_at` DESC";
            }else {
                // Unread group query keeps a group when its newest message has is_read 0 and was
                // sent by someone other than the user. The group's unread_count plays no part in
                // this filter.
                select_query_group = "SELECT g.unread_count as unread_messages,g.readreceipt_count as" +
                        " unread_read_receipt,g.repondlater_count as respond_later_messages,m.is_group as entity_type,`m`.`id` as mid,"+
                        " `m`.`message_id` AS `id`,`m`.`workspace_id` as workspace_id,`m`.`message_type` AS `message_type`," +
                        " `m`.`caption` as caption,`m`.`message` AS `message`, `m`.`created_at` AS `created_at`,"+
                        "`m`.`updated_at`, `m`.`sender_id` AS `sender_id`, `m`.`receiver_id` AS `receiver_id`,"+
                        "`u`.`name` AS `sender_name`, `u`.`user_avatar` AS `sender_profile_pic`, g.group_name AS `receiver_name`," +
                        "g.is_favourite as is_favourite,g.is_muted as is_muted, g.group_avatar AS `receiver_profile_pic`,g.is_orange_group," +
                        "g.group_type,m.is_sync,m.is_read,m.is_delivered,m.attachment,m.status,m.message_hash,mgm.user_status FROM `messenger` AS `m` " +
                        "INNER JOIN group_members as mgm on mgm.user_id = " +userIdValue+ " " +
                        "    and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id " +
                        "INNER JOIN `user` AS `u` ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id " +
                        "INNER JOIN `messenger_group` AS `g` ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id " +
                        "WHERE `m`.`message_id` IN (SELECT `cm`.`message_id` AS `id` FROM `messenger` AS `cm` INNER JOIN " +
                        "(SELECT im.id AS `id`, max (im.created_at) AS `created_at` FROM `messenger` AS `im` WHERE `im`.`receiver_id` " +
                        "in (SELECT group_id from group_members where user_id = "+userIdValue+" and user_status != 2 group by group_id)" +
                        " and im.is_group = 1 and im.status NOT IN (0,'0') AND im.workspace_id = " + workspaceIdValue + " " +
                        "GROUP BY im.receiver_id ORDER BY im.created_at DESC) AS `cmi` ON `cmi`.`id` = `cm`.`id`) " +
                        "and m.workspace_id = " + workspaceIdValue + " and m.status NOT IN (0,'0') GROUP BY g.group_id" +
                        " HAVING (entity_type = 1 and is_read =0 and sender_id !="+userIdValue+") ORDER BY `created_at` DESC";
            }

            // Runs the group query on the same source that was chosen for the one-to-one query.
            if(value == 1) {
                groupChatCursor = sqlDb.rawQuery(select_query_group,null);
            }else {
                groupChatCursor = selectWithQuery(select_query_group);
            }

            // A null cursor, an empty result or a failed moveToFirst each skip the one-to-one
            // loop, and the list is still empty at that point.
            if (recentChatlcuor != null) {
                if(recentChatlcuor.getCount() > 0) {
                    if (recentChatlcuor.moveToFirst()) {
                        do {
                            History history = new History();
                            // The ids are read as strings and compared after trimming, so a stored
                            // id with stray spaces still matches user_id.
                            String message_sender_id = recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_id"));
                            String message_receiver_id = recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_id"));
                            // Self-chat case: only the sender id is trimmed here before comparing.
                            // The row shows the Myself string resource, is searched by the user's
                            // own name and uses the user_id argument as its entity id.
                            if(message_sender_id.trim().equals(message_receiver_id)){
                                history.setEntityName(MessengerApplication.Companion.getContext().getString(R.string.Myself));
                                history.setSearchString(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_name")));
                                history.setEntityPic(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_profile_pic")));
                                history.setisOrangeMember(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("sender_orange_member")) == 1 ? true : false);
                                history.setEntityId(user_id);
                            }else{
                                // When the user sent the last message, the counterpart is the
                                // receiver; when the user received it, the counterpart is the
                                // sender. If neither side equals user_id, the entity fields keep
                                // whatever a new History holds.
                                if(message_sender_id.trim().equals(user_id.trim())){
                                    history.setEntityName(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_name")));
                                    history.setSearchString(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_name")));
                                    history.setEntityPic(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_profile_pic")));
                                    history.setEntityId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_id")));
                                    history.setisOrangeMember(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("receiver_orange_member")) == 1 ? true : false);
                                }else if(message_receiver_id.trim().equals(user_id.trim())){
                                    history.setEntityId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_id")));
                                    history.setEntityName(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_name")));
                                    history.setSearchString(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_name")));
                                    history.setEntityPic(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_profile_pic")));
                                    history.setisOrangeMember(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("sender_orange_member")) == 1 ? true : false);
                                }
                            }

                            // The type is read before the message text may be rewritten, and both
                            // values go to setMessage together further down.
                            int messageType = recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("message_type"));
                            String message = recentChatlcuor.getString(recentChatlcuor.getColumnIndex("message"));
                            history.setIsFavourite(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("is_favourite")));
                            history.setIsMuted(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("is_muted")));
                            history.setId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("mid")));
                            history.setStatus(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("status")));
                            history.setMessageId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("id")));
                            // Entity type 1 marks one-to-one rows. Group rows use 2, and
                            // getOtherContacts also uses 1.
                            history.setEntityType(1);
                            history.setMessageType(messageType);
                            history.setCaption(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("caption")));
                            String created_at = recentChatlcuor.getString(recentChatlcuor.getColumnIndex("created_at"));
                            // Both timestamps pass through indiaTimeTolocalTime1 first, so the
                            // empty and "null" checks below test its output rather than the stored
                            // text.
                            created_at = Helper.Companion.indiaTimeTolocalTime1(created_at);
                            String updated_at = recentChatlcuor.getString(recentChatlcuor.getColumnIndex("updated_at"));
                            updated_at = Helper.Companion.indiaTimeTolocalTime1(updated_at);
                            // A missing, empty or literal null updated_at falls back to the time
                            // captured at the start of the method.
                            if (updated_at != null && !updated_at.isEmpty() && !updated_at.equals("null")) {
                                history.setUpdatedAt(updated_at);
                            }else {
                                history.setUpdatedAt(time);
                            }

                            // created_at feeds both the timestamp and createdAt, which is the key
                            // of the final sort. Every added row gets either the stored value or
                            // the fallback.
                            if (created_at != null && !created_at.isEmpty() && !created_at.equals("null")) {
                                history.setTimeStamp(created_at);
                                history.setCreatedAt(created_at);
                            }else {
                                history.setTimeStamp(time);
                                history.setCreatedAt(time);
                            }

                            history.setAttachment(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("attachment")));
                            history.setMessageSenderId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_id")));
                            history.setMessageReceiverId(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_id")));
                            history.setSnederName(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("sender_name")));
                            // Both party names are kept alongside the entity name, so a row can
                            // show either side of the conversation.
                            history.setReceiverName(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_name")));
                            history.setReceiverProfilePic(recentChatlcuor.getString(recentChatlcuor.getColumnIndex("receiver_profile_pic")));
                            history.setIsSync(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("is_sync")));
                            history.setIsDelivered(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("is_delivered")));
                            history.setIsRead((recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("is_read"))));
                            // The workspace id comes from the argument, not from the row; the
                            // query already limits rows to that workspace.
                            history.setWorkspaceId(workspace_id);
                            // isMine is true only when the last message's sender equals user_id
                            // after trimming both.
                            if(message_sender_id.trim().equals(user_id.trim())){
                               history.setMine(true);
                            }else {
                               history.setMine(false);
                            }

                            // file-and-message type: show only the file url
                            if (history.getStatus() != 2) {
                                // Type 24 messages hold JSON, and the displayed text becomes the
                                // url field, or an empty string when url is absent, since
                                // optString defaults to an empty string. Text that fails to parse
                                // comes back as null and stays as stored. Rows with status 2 are
                                // never rewritten.
                                if (history.getMessageType() == 24) {
                                    if (message != null && !message.trim().isEmpty() && !message.trim().equals("null")) {
                                        JSONObject file_and_message = Helper.Companion.stringToJsonObject(message);
                                        if (file_and_message != null) {
                                            message = file_and_message.optString("url");
                                        }
                                    }
                                }
                            }
                            history.setMessage(message,messageType);
                            // Only a user_status of exactly 1 counts as active here, whereas the
                            // group loop treats any non-zero value as active.
                            history.setUserActive(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("user_status")) == 1);
                            // These three counters come from the counterpart's user row through
                            // the CASE columns in the query.
                            history.setUnreadReadReceiptCount(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("unread_read_receipt")));
                            history.setRespondLaterCount(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("respond_later_messages")));
                            history.setUnreadCount(recentChatlcuor.getInt(recentChatlcuor.getColumnIndex("unread_messages")));
                            // Only the plain mode gathers ids for excluding contacts. Non-digits
                            // are stripped just for the test, so an entity id u-15 tests as 15 and
                            // is appended unchanged as u-15, while 0 or an id with no digits is
                            // skipped. A digit run beyond int range makes parseInt throw, which
                            // lands in the catch and skips the rest of the reading.
                            if (!unReadChatClicked) {
                                String id = history.getEntityId().replaceAll("[^0-9]+","");
                                if (id != null && !id.trim().isEmpty() && !id.trim().equals("null") && Integer.parseInt(id) > 0) {
                                    ids_construct.append(history.getEntityId()).append(",");
                                }
                            }
                            // The status option is looked up through Helper by the counterpart id
                            // and this workspace. It is separate from the user_status column read
                            // above.
                            history.setUserStatus(Helper.Companion.getTheUserStatusOption(history.getEntityId(), history.getWorkspaceId()));
                            recentChatsList.add(history);

                        } while (recentChatlcuor.moveToNext());
                        // Sorts by History's natural ordering. The comparator applied after both
                        // loops decides the final order.
                        Collections.sort(recentChatsList);
                        recentChatlcuor.close();
                    }
                }
            }

                    if (groupChatCursor != null) {
                        if(groupChatCursor.getCount() > 0) {
                            if (groupChatCursor.moveToFirst()) {
                                do {
                                    History history = new History();
                                    // receiver_id holds the group id here. Rows whose id reads as
                                    // zero or less, including text that converts to 0, are skipped
                                    // and never added.
                                    if (groupChatCursor.getInt(groupChatCursor.getColumnIndex("receiver_id")) > 0) {
                                        // group deleted message: drop the group locally when its status is 0
                                        if (groupChatCursor.getInt(groupChatCursor.getColumnIndex("message_type")) == 7) {
                                            // Type 7 rows never reach the list. If the JSON
                                            // carries status 0, or has no status field (optInt
                                            // then returns 0), the group row is removed through
                                            // deleteTheGroup while this cursor is still being
                                            // read.
                                            JSONObject groupMessageJson = Helper.Companion.stringToJsonObject(groupChatCursor.getString(groupChatCursor.getColumnIndex("message")));
                                            if (groupMessageJson != null && groupMessageJson.optInt("status") == 0) {
                                                deleteTheGroup(String.valueOf(groupChatCursor.getInt(groupChatCursor.getColumnIndex("receiver_id"))), workspace_id);
                                            }
                                        } else {
                                            int messageType = groupChatCursor.getInt(groupChatCursor.getColumnIndex("message_type"));
                                            String message = groupChatCursor.getString(groupChatCursor.getColumnIndex("message"));

                                            history.setStatus(groupChatCursor.getInt(groupChatCursor.getColumnIndex("status")));
                                            history.setMessageId(groupChatCursor.getString(groupChatCursor.getColumnIndex("id")));
                                            // Entity type 2 marks group rows and steers the naming
                                            // and text rewriting below.
                                            history.setEntityType(2);
                                            history.setMessageType(messageType);
                                            history.setId(groupChatCursor.getString(groupChatCursor.getColumnIndex("mid")));
                                            history.setAttachment(groupChatCursor.getString(groupChatCursor.getColumnIndex("attachment")));
                                            history.setCaption(groupChatCursor.getString(groupChatCursor.getColumnIndex("caption")));
                                            // Only an is_orange_group value of 1 sets the flag.
                                            history.setisOrangeGroup(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_orange_group")) == 1);

                                            String created_at = groupChatCursor.getString(groupChatCursor.getColumnIndex("created_at"));
                                            created_at = Helper.Companion.indiaTimeTolocalTime1(created_at);

                                            String updated_at = groupChatCursor.getString(groupChatCursor.getColumnIndex("updated_at"));
                                            updated_at = Helper.Companion.indiaTimeTolocalTime1(updated_at);
                                            // The last message's sender name is kept apart from
                                            // the group name, which becomes the entity name.
                                            history.setGroupMsgSentUserName(groupChatCursor.getString(groupChatCursor.getColumnIndex("sender_name")));
                                            if (updated_at != null && !updated_at.isEmpty() && !updated_at.equals("null")) {
                                                history.setUpdatedAt(updated_at);
                                            } else {
                                                history.setUpdatedAt(time);
                                            }

                                            if (created_at != null && !created_at.isEmpty() && !created_at.equals("null")) {
                                                history.setTimeStamp(created_at);
                                                history.setCreatedAt(created_at);
                                            }else {
                                                history.setTimeStamp(time);
                                                history.setCreatedAt(time);
                                            }

                                            history.setIsFavourite(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_favourite")));
                                            history.setIsMuted(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_muted")));
                                            // Sender and receiver ids are read as integers and
                                            // turned back into text, so a stored 0042 becomes 42.
                                            // The isMine check below compares this form against
                                            // user_id.
                                            history.setMessageSenderId(String.valueOf(groupChatCursor.getInt(groupChatCursor.getColumnIndex("sender_id"))));
                                            history.setMessageReceiverId(String.valueOf(groupChatCursor.getInt(groupChatCursor.getColumnIndex("receiver_id"))));
                                            history.setSnederName(groupChatCursor.getString(groupChatCursor.getColumnIndex("sender_name")));
                                            // Set to the sender's avatar for now. The entity-type
                                            // block below replaces it with the group avatar for
                                            // every row in this loop.
                                            history.setEntityPic(groupChatCursor.getString(groupChatCursor.getColumnIndex("sender_profile_pic")));
                                            history.setReceiverName(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_name")));
                                            history.setReceiverProfilePic(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_profile_pic")));
                                            history.setIsSync(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_sync")));
                                            history.setIsDelivered(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_delivered")));
                                            history.setIsRead(groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_read")));
                                            // Here user_status is the user's own row in
                                            // group_members, and any non-zero value marks the row
                                            // active.
                                            if (groupChatCursor.getInt(groupChatCursor.getColumnIndex("user_status")) != 0) {
                                                history.setUserActive(true);
                                            } else {
                                                history.setUserActive(false);
                                            }

                                            history.setWorkspaceId(workspace_id);
                                            // isMine is true only when the group message's sender
                                            // equals user_id after trimming both.
                                            if (history.getMessageSenderId() != null) {
                                                if (history.getMessageSenderId().trim().equals(user_id.trim())) {
                                                    history.setMine(true);
                                                } else {
                                                    history.setMine(false);
                                                }
                                            } else {
                                                history.setMine(false);
                                            }

                                            // Always true here because the type was set to 2
                                            // above. The group's name, avatar and id become the
                                            // row's entity.
                                            if (history.getEntityType() == 2) {
                                                history.setEntityName(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_name")));
                                                history.setSearchString(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_name")));
                                                history.setEntityPic(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_profile_pic")));
                                                history.setEntityId(groupChatCursor.getString(groupChatCursor.getColumnIndex("receiver_id")));
                                            }

                                            // Unless status is 2, group system messages become
                                            // readable text. Update types go to
                                            // getGroupNotification with a padded You as actor when
                                            // the message is mine, or the sender name otherwise.
                                            // Type 25 goes to getGroupDeleteMessage, and type 24
                                            // keeps only its url, as in the one-to-one loop.
                                            if (history.getStatus() != 2) {
                                                if (history.getEntityType() == 2) {
                                                    if (Helper.Companion.isgroupUpdateMessage(history.getMessageType())) {
                                                        // The You label has a space on each side and
                                                        // getGroupNotification adds one more, so a
                                                        // created-group message of mine starts with a space
                                                        // and has two spaces after You.
                                                        message = getGroupNotification(messageType, history.isMine() ? " " + MessengerApplication.context.getString(R.string.You) + " " : history.getSnederName(), message,history.isMine(),user_id);
                                                    }else if(history.getEntityType() == 2 && messageType == 25){
                                                        // Here the label gets only a leading space, so a
                                                        // type 25 message of mine reads like " You deleted
                                                        // All Messages".
                                                        String userLable = "";
                                                        if(history.isMine()){
                                                            userLable = " " + MessengerApplication.context.getString(R.string.You);
                                                        }else{
                                                            userLable = history.getSnederName();
                                                        }
                                                        message = getGroupDeleteMessage(message,userLable,history.isMine(),user_id);
                                                    }else if (history.getMessageType() == 24) {
                                                        if (message != null && !message.trim().isEmpty() && !message.trim().equals("null")) {
                                                            JSONObject file_and_message = Helper.Companion.stringToJsonObject(message);
                                                            if (file_and_message != null) {
                                                                message = file_and_message.optString("url");
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // group_type is copied for every group row, whatever
                                            // its message type.
                                            history.setGroupType(groupChatCursor.getInt(groupChatCursor.getColumnIndex("group_type")));
                                            // message holds the rewritten text when a rule above
                                            // applied, and the raw stored text otherwise.
                                            history.setMessage(message,messageType);
                                            history.setUnreadReadReceiptCount(groupChatCursor.getInt(groupChatCursor.getColumnIndex("unread_read_receipt")));
                                            history.setRespondLaterCount(groupChatCursor.getInt(groupChatCursor.getColumnIndex("respond_later_messages")));
                                            history.setUnreadCount(groupChatCursor.getInt(groupChatCursor.getColumnIndex("unread_messages")));
                                            recentChatsList.add(history);
                                        }
                                    }
                                } while (groupChatCursor.moveToNext());
                                // The same natural-order sort as above, now over both kinds of
                                // row. The comparator below still sets the final order.
                                Collections.sort(recentChatsList);
                                groupChatCursor.close();
                            }
                        }
                    }

            // Cursors are closed here and again in the finally block, so a failure midway still
            // releases them.
            if(recentChatlcuor != null) {
                recentChatlcuor.close();
            }
            if(groupChatCursor != null) {
                groupChatCursor.close();
            }
        }catch (Exception e){
            // Errors are printed and swallowed. Rows already added stay in the list, and the
            // method carries on to sorting.
            Helper.Companion.printExceptions(e);
        }


        finally {

                if(recentChatlcuor != null) {
                    recentChatlcuor.close();
                }
                if(groupChatCursor != null) {
                    groupChatCursor.close();
                }

        }
        // Only the handle opened for value 1 is closed. The selectWithQuery path has no handle of
        // this method's own to close.
        if(sqlDb != null){
            sqlDb.close();
        }
        // Orders every row newest first by comparing createdAt as strings. For values in the
        // yyyy-MM-dd HH:mm:ss layout, with zero-padded fields running from largest to smallest,
        // text order equals time order. Both loops set createdAt on every row they add.
        Collections.sort(recentChatsList, new Comparator<History>() {
            @Override
            public int compare(History o1, History o2) {
                //Descending order
                return o2.getCreatedAt().compareTo(o1.getCreatedAt());
            }
        });

        // Only the plain mode appends contacts with no recent one-to-one chat. They are added
        // after the sort, so they always follow the conversations, in the name order of their own
        // query.
        if (!unReadChatClicked && !respondCtaDone) {
            // Every such contact gets the earliest stored message time as its timestamp.
            List<History> otherContactsList = getOtherContacts(workspace_id,user_id,queryCondition,ids_construct,getTheminCreatedAtTimeByMessages());
            recentChatsList.addAll(otherContactsList);
        }

        return recentChatsList;
    }

    /**
     * Builds the text for a group clear-history message from the type in its JSON: 1 means
     * messages and files, 2 messages, 3 files, each prefixed by senderlable. With the label "
     * You", type 3 gives " You deleted All Files". A null or blank message, or any other type,
     * yields an empty string.
     */
    public String getGroupDeleteMessage(String message,String senderlable, boolean mine,String user_id){
        String msg = "";
        if(message != null && !message.trim().isEmpty()){
            JSONObject groupDeleteJson = Helper.Companion.stringToJsonObject(message);
            // optInt returns 0 when type is missing or not numeric; 0 matches no branch, so msg
            // stays empty.
            int type = groupDeleteJson.optInt("type");
            if(type == 1){
                msg = senderlable +" deleted All Messages & Files";
            }else if (type == 2){
                msg = senderlable + " deleted All Messages";
            }else if(type == 3){
                msg = senderlable + " deleted All Files";
            }



        }
        return msg;
    }

    /**
     * Lists workspace users not already shown as one-to-one conversations, as contact rows with no
     * message, sorted by lowercase name. ids_construct comes from getRecentList, and
     * created_at_time becomes every row's timestamp. Errors are printed and swallowed, and the
     * rows built so far are returned.
     */
    @SuppressLint("Range")
    public List<History> getOtherContacts(String workspace_id, String workspace_userid, String queryCondition, StringBuilder ids_construct, String created_at_time) {
        Cursor cursor = null;
        List<History> contactsList = new ArrayList<>();
        // Drops the trailing comma, so 15,7, becomes 15,7. A builder with one character or none
        // gives an empty list.
        String latestids = ids_construct.toString();
        if(latestids.length() > 1){
            latestids = latestids.substring(0,latestids.toString().length() -1);
        }else{
            latestids = "";
        }
        // Converted once through indiaTimeTolocalTime1, and every row shares the result.
        created_at_time = Helper.Companion.indiaTimeTolocalTime1(created_at_time);
        try {
            // The ids are spliced in unquoted, so 15,7 compares user_id against the numbers 15 and
            // 7, and SQLite accepts an empty NOT IN () as excluding nothing. The same
            // queryCondition used for conversations follows GROUP BY entity_id here, so it can
            // refer to aliases such as entity_name and entity_id.
            String myQuery = "SELECT CASE WHEN (user_id = 0) THEN 2 ELSE 1 end as entity_type," +
                    "user_status,is_orange_member as orange_member,workspace_id,is_favourite," +
                    "is_muted,user_id as entity_id," +
                    "name as entity_name"+",email,mobile,user_avatar as entity_avatar FROM user as u WHERE u.user_id NOT IN ("+latestids+")  and u.workspace_id = "+DatabaseUtils.sqlEscapeString(workspace_id)+" GROUP BY entity_id "+queryCondition+" order by lower(entity_name) asc";
            cursor = selectWithQuery(myQuery);


            if (cursor!=null ) {
                if (cursor.moveToFirst()) {
                    do
                    {
                        History contacts = new History();
                        // Marks the row as a contact rather than a conversation.
                        contacts.setSearchResult(true);
                        // Every contact row is typed as one-to-one.
                        contacts.setEntityType(1);
                        String user_id = cursor.getString(cursor.getColumnIndex("entity_id"));

                        String workspaceId = cursor.getString(cursor.getColumnIndex("workspace_id"));

                        // The user's own row shows the literal Myself, matched without trimming,
                        // while its search string still uses the stored name.
                        if (user_id.equals(workspace_userid)) {
                            contacts.setEntityName("Myself");
                        } else {
                            contacts.setEntityName(cursor.getString(cursor.getColumnIndex("entity_name")));
                        }

                        cursor.getString(cursor.getColumnIndex("entity_id"));

                        contacts.setSearchString(cursor.getString(cursor.getColumnIndex("entity_name")));
                        contacts.setEntityId(user_id);
                        contacts.setEntityPic(cursor.getString(cursor.getColumnIndex("entity_avatar")));

                        // Contact rows carry an empty message of type 0, zero unread counters,
                        // status 1 and message type -1.
                        contacts.setMessage("",0);
                        contacts.setIsFavourite(cursor.getInt(cursor.getColumnIndex("is_favourite")));
                        contacts.setIsMuted(cursor.getInt(cursor.getColumnIndex("is_muted")));
                        contacts.setisOrangeMember(cursor.getInt(cursor.getColumnIndex("orange_member")) == 1?true:false);
                        contacts.setWorkspaceId(workspaceId);
                        contacts.setUnreadReadReceiptCount(0);
                        contacts.setUnreadCount(0);
                        // All contacts share one timestamp: the earliest message time passed in.
                        contacts.setTimeStamp(created_at_time);
                        // The status option comes from Helper, looked up by user and workspace.
                        contacts.setUserStatus(Helper.Companion.getTheUserStatusOption(user_id,workspace_id));

                        // As in the one-to-one loop, only a user_status of 1 counts as active.
                        contacts.setUserActive(cursor.getInt(cursor.getColumnIndex("user_status")) == 1);

                        contacts.setStatus(1);
                        contacts.setMessageType(-1);
                        contactsList.add(contacts);
                        contacts = null;
                    }
                    while (cursor.moveToNext());
                    // Closed and set to null inside the try so the finally block does not close it
                    // again.
                    cursor.close();
                    cursor = null;

                }
            }
        }
        catch(Exception e)
        {
            // Errors are printed and swallowed, and contacts added before the failure are still
            // returned.
            Helper.Companion.printExceptions(e);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }

        return contactsList;
    }

    /**
     * Returns the earliest created_at stored in the messenger table, across every workspace and
     * chat type, as the raw stored text. min() over an empty table still returns one row holding
     * NULL. That case, like an empty or literal null value, falls back to the current time in the
     * six-digit millisecond format.
     */
    private String getTheminCreatedAtTimeByMessages() {
        Cursor cursor = null;
        String created_at_time = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        Calendar calendar = Calendar.getInstance();
        // The fallback is formatted up front, so a failing query still returns a time.
        created_at_time = simpleDateFormat.format(calendar.getTime());
        try{
            // An aggregate without GROUP BY yields a single row, so limit 1 does not change the
            // result.
            String myquery = "select min(created_at) as created_at from messenger limit 1 ";

            cursor = selectWithQuery(myquery);

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    created_at_time = cursor.getString(cursor.getColumnIndex("created_at"));
                    if(created_at_time == null || created_at_time.trim().isEmpty() || created_at_time.trim().equals("null")){
                        created_at_time = simpleDateFormat.format(calendar.getTime());
                    }
                }
            }
        }catch(Exception e)
        {
            Helper.Companion.printExceptions(e);
        }
        finally
        {
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }

        }
        return created_at_time;
    }


    /**
     * Turns a group update message into display text by type, from 4 to 11. action_user is the
     * actor, and action_user_two is the stored message, which is read as JSON for types 6, 8, 9,
     * 10 and 11. Any other type gives an empty string. Reading a missing key with getString
     * throws; the throw is caught, and the method returns whatever text was assigned before it.
     */
    public String getGroupNotification(int messageType, String action_user, String action_user_two, boolean isMine,String user_id) {
        String groupMessage = "";
        try {
            switch (messageType) {

                // group created
                case 4:
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.created_group);
                    break;

                // group name updated
                case 5:
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.changed_group_name);
                    break;

                // group avatar updated
                case 6:
                    // For an avatar update, a JSON status of 1 reads as changed and any other
                    // value as removed. A null, empty or literal null message also reads as
                    // changed.
                    if (action_user_two != null && !action_user_two.isEmpty() && !action_user_two.equals("null")) {
                        int avatar_update_status = Helper.Companion.stringToJsonObject(action_user_two).optInt("status");
                        groupMessage = avatar_update_status == 1 ? action_user + " " + MessengerApplication.context.getString(R.string.changed_group_avatar) : action_user + " " + MessengerApplication.context.getString(R.string.removed_group_avatar);
                    }else {
                        groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.changed_group_avatar);
                    }
                    break;

                // group deleted
                case 7:
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.deleted_group);
                    break;

                // member exited
                case 8:
                    JSONObject group_exit_object = Helper.Companion.stringToJsonObject(action_user_two);
                    // When admin_removed is 1, the text names the member from the JSON instead of
                    // the actor. Otherwise it is the actor followed by the literal word left.
                    if (group_exit_object.optInt("admin_removed") == 1) {
                        groupMessage = group_exit_object.optString("name") + " " + MessengerApplication.context.getString(R.string.is_not_a_member_anymore);
                    }else {
                        groupMessage = action_user + " left";
                    }

                    break;

                // member added
                case 9:

                    JSONObject add_member_object = Helper.Companion.stringToJsonObject(action_user_two);
                    // The added member shows as You when the JSON user_id equals the user_id
                    // argument, and by its name otherwise. A missing user_id or name key throws,
                    // and the result stays empty.
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.added) + " " + (!user_id.equals(add_member_object.getString("user_id")) ? add_member_object.getString("name") : "You");
                    break;

                // member removed
                case 10:
                    JSONObject remove_member_object = Helper.Companion.stringToJsonObject(action_user_two);
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.removed) + " " + (!user_id.equals(remove_member_object.getString("user_id")) ? remove_member_object.getString("name") : "You");
                    break;

                // member role changed
                case 11:
                    JSONObject roleChangeObject = Helper.Companion.stringToJsonObject(action_user_two);
                    // A role change starts as actor, made, target, where target is You or the JSON
                    // name. is_server 1 replaces this with text saying the target is now admin.
                    // Otherwise new_role 1 appends as_admin and new_role 3 appends as_moderator.
                    // new_role 2 rewrites the text as a removal naming old role 1 or 3; any other
                    // old role leaves the made text unchanged.
                    groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.made) + " " + (user_id.equals(roleChangeObject.getString("user_id")) ?"You":roleChangeObject.optString("name"));
                    if(roleChangeObject.optInt("is_server") ==1){
                        // For the user the text starts with You are. For anyone else it starts
                        // with the name plus a space, and two more spaces come before
                        // is_now_admin.
                        groupMessage = (user_id.equals(roleChangeObject.getString("user_id")) ? "You are" : roleChangeObject.optString("name") + " ") + "  " + MessengerApplication.context.getString(R.string.is_now_admin);
                    }else {
                        if ((roleChangeObject.optInt("new_role") == 1)) {
                            groupMessage += " " + MessengerApplication.context.getString(R.string.as_admin);
                        } else if (roleChangeObject.optInt("new_role") == 3) {
                            groupMessage += " " + MessengerApplication.context.getString(R.string.as_moderator);
                        }else if (roleChangeObject.optInt("new_role") == 2){
                            if(roleChangeObject.optInt("old_role") == 1){
                                // If getString throws here, the method returns the made text
                                // assigned above.
                                groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.removed) + " " + (!user_id.equals(roleChangeObject.getString("user_id")) ? roleChangeObject.getString("name") : "You") + " " + MessengerApplication.context.getString(R.string.as_admin);
                            } else if (roleChangeObject.optInt("old_role") == 3) {
                                groupMessage = action_user + " " + MessengerApplication.context.getString(R.string.removed) + " " + (!user_id.equals(roleChangeObject.getString("user_id")) ? roleChangeObject.getString("name") : "You") + " " + MessengerApplication.context.getString(R.string.as_moderator);
                            }
                        }
                    }
                    break;
            }
        }catch (Exception ex){
            Helper.Companion.printExceptions(ex);
        }
        return groupMessage;

    }


    /**
     * Sets is_active to 0 and then deletes the same group row, both keyed by group id and
     * workspace with bound arguments. group_members and messenger rows are left in place. Errors
     * are printed and swallowed, so a failed delete is silent.
     */
    public void deleteTheGroup(String group_id, String workspace_id) {
        try {
            String update_query = "update messenger_group set is_active = 0 where group_id = ? and workspace_id = ?";
            db.execSQL(update_query, new Object[]{group_id, workspace_id});

            db.delete("messenger_group", "group_id=? and workspace_id = ?", new String[]{group_id,workspace_id});


        }catch (Exception ex){
            Helper.Companion.printExceptions(ex);
        }
    }

    /** Whether the group is stored for the workspace. */
    public boolean isgroupExits(int group_id, String workspace_id) {
        // The int id is turned into text because selection arguments are strings.
        return isExist("messenger_group", "group_id = ? AND workspace_id = ?", new String[]{String.valueOf(group_id), workspace_id});
    }

    /** Whether the user is stored as a member of the group in the workspace. */
    public boolean isgroupMemberExits(String user_id, int group_id, String workspace_id) {
        // The same lookup against group_members, with the user id added as a third condition.
        return isExist("group_members", "user_id = ? AND group_id = ? AND workspace_id = ?",
                new String[]{user_id, String.valueOf(group_id), workspace_id});
    }
}
