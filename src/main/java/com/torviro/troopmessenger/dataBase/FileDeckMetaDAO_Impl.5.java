package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements FileDeckMetaDAO on Room. Each query returns one RecentList per conversation key as
 * LiveData that re-runs when a listed table changes. The queries differ only in how direct chats
 * are filtered and whether a search value is bound.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  @Override
  public LiveData<List<RecentList>> fetchListWithUserWithSearchNew(final String workspace_id,
      final String lower, final String user_id, final String searchText) {
    // The CASE folds both directions of a direct chat into one key. With user_id 5, a message 5→9
    // and a message 9→5 both give receiver "9", and a group message gives its group id. GROUP BY
    // receiver with a single MAX(created_at) makes SQLite take the other bare m columns from the
    // newest message in each group. HAVING keeps every group row, but keeps a direct row only when
    // its orange is 0 or 1. When no user row matched, orange is null and the row is dropped.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by receiver  HAVING (entity_type=1 OR (((entity_type=0) AND ((orange IN (1) ) OR (orange IN (0) ))))) ORDER BY m.created_at DESC";
    // There are seven slots, one per ? in _sql, and the count has to change along with the SQL
    // text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    // Values bind by position, not by name: 1 user_id, 2 lower, 3 to 5 user_id, 6 workspace_id, 7
    // searchText. This follows the order the placeholders appear in _sql, so moving any ? in the
    // text shifts every binding after it.
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    _argIndex = 3;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 6;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // The seventh placeholder is compared with no column. SQLite takes the bound value itself as
    // the join condition, so a null here lets no row through.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The query re-runs whenever any of these five tables is written. A table newly joined in the
    // SQL must be added here, or writes to it will not refresh the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // This runs on each refresh with the same bound statement. The cursor is closed in finally
        // even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are fixed positions in the SELECT list, not looked up by name. Inserting or
          // reordering a selected column means renumbering all of these and the reads below.
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          // getCount only sizes the list. An empty cursor yields an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // receiver is the text made by cast(... as char), and getLong parses it back: "9"
            // becomes 9.
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            // group_type comes from the left-joined group table and is null for direct chats. A
            // SQLite cursor reads that null as 0 here.
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              // created_at is the group's MAX(m.created_at), which is the same row whose other m
              // columns were picked.
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            // edited_filename is wrapped in IFNULL(..., ''), so a message with no filedeck_meta
            // row yields an empty string rather than null.
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            // This column is lower() of the bound lower argument, so it is identical on every row.
            // A null argument gives null.
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            // The three counters come from the user row for direct chats and from the group row
            // otherwise, through IFNULL.
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            // muted, favourite and orange follow the same IFNULL rule: the user row first, then
            // the group row.
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            // sender_name prefers the joined chat partner's name and falls back to the
            // inner-joined sender u1, so it is null only when u1.name is null.
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            // onlinestatus, onCallStatus, isBurnoutUser, isTyping, typingText and isYouTubeUrl are
            // constants in the SELECT (2, 0, 0, 0, '' and 0), not stored values.
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            // Arguments follow the RecentList constructor's order, which differs from the column
            // order above. They are matched by position, so swapping two values of the same type
            // still compiles.
            _item = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of this LiveData reuses the same bound statement. It is returned to Room's
      // pool only when the callable is garbage-collected, never after a single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query as fetchListWithUserWithSearchNew without the search value. Direct chats with
   * orange 1 are kept only when their receiver is in orange; those with orange 0 are always kept.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrange(final String workspace_id,
      final String lower, final String user_id, final List<String> orange) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT distinct CASE WHEN sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(");
    _stringBuilder.append("?");
    // When user_id is neither sender nor receiver of a direct message, the CASE yields null and no
    // user row joins. The IFNULL columns then fall through to the group side, which is also null
    // for direct chats.
    _stringBuilder.append(") as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.receiver_id = u.user_id WHEN m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ");
    _stringBuilder.append("?");
    // These terms sit in the ON clause of an inner join, so they filter rows exactly as a WHERE
    // clause would. The workspace, status and message_type limits therefore apply to every result
    // row.
    _stringBuilder.append(" AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (");
    // orange must not be null, because size() is called on it. With an empty list the SQL ends up
    // with "receiver IN ()", which SQLite evaluates as false, so no direct chat with orange 1 is
    // returned.
    final int _inputSize = orange.size();
    // receiver is text produced by the cast, and the list items bind as text, so matching is by
    // exact string: "9" matches receiver 9, but "09" does not.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0)))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Six fixed placeholders come before the list. With three ids the statement has 9 slots, and
    // the ids take slots 7, 8 and 9.
    final int _argCount = 6 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    _argIndex = 3;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 6;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // Items bind in list order starting at slot 7. A null item binds NULL, which never equals
    // receiver, so it matches no conversation.
    for (String _item_1 : orange) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_2;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            _item_2 = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As above, the statement stays bound for all re-runs and goes back to the pool only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Combines the other two: it binds the search value as in fetchListWithUserWithSearchNew and
   * filters by the orange list as in fetchListWithOrange.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrangeWithSearch(final String workspace_id,
      final String lower, final String user_id, final List<String> orange,
      final String searchText) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT distinct CASE WHEN sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(");
    _stringBuilder.append("?");
    _stringBuilder.append(") as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.receiver_id = u.user_id WHEN m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ");
    // This ? appears before the IN list in the text, so searchText binds at 7 and the list items
    // start at 8.
    _stringBuilder.append("?");
    _stringBuilder.append(" group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) AND receiver IN (");
    final int _inputSize = orange.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) OR (orange IN (0)))))) ORDER BY m.created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Seven fixed placeholders come before the list. With two ids the statement has 9 slots, and
    // the ids take slots 8 and 9.
    final int _argCount = 7 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (lower == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lower);
    }
    _argIndex = 3;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 4;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 5;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 6;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // As in fetchListWithUserWithSearchNew, this value stands alone as a condition, and null
    // filters out every row.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 8;
    // Items bind in list order starting at slot 8. A null item binds NULL and matches no
    // conversation.
    for (String _item_1 : orange) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger",
        "filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfIsGroup = 9;
          final int _cursorIndexOfIsRead = 10;
          final int _cursorIndexOfIsDelivered = 11;
          final int _cursorIndexOfIsSync = 12;
          final int _cursorIndexOfMessageType = 13;
          final int _cursorIndexOfMessage = 14;
          final int _cursorIndexOfCreatedAt = 15;
          final int _cursorIndexOfEditedFilename = 16;
          final int _cursorIndexOfNormalizedAttachment = 17;
          final int _cursorIndexOfUnreadMessages = 18;
          final int _cursorIndexOfUnreadReadReceipt = 19;
          final int _cursorIndexOfRespondlaterCount = 20;
          final int _cursorIndexOfEntityName = 21;
          final int _cursorIndexOfSearchString = 22;
          final int _cursorIndexOfEntityAvatar = 23;
          final int _cursorIndexOfMuted = 24;
          final int _cursorIndexOfFavourite = 25;
          final int _cursorIndexOfOrange = 26;
          final int _cursorIndexOfSenderName = 27;
          final int _cursorIndexOfUserStatus = 28;
          final int _cursorIndexOfOnlineStatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item_2;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpWorkspaceId;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspaceId = null;
            } else {
              _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpSender_id;
            _tmpSender_id = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpIsGroup;
            _tmpIsGroup = _cursor.getInt(_cursorIndexOfIsGroup);
            final int _tmpIs_read;
            _tmpIs_read = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIs_delivered;
            _tmpIs_delivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIs_sync;
            _tmpIs_sync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessage_type;
            _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEdited_filename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final int _tmpUnreadMessages;
            _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            final int _tmpUnreadReadReceipt;
            _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            final int _tmpRespondlaterCount;
            _tmpRespondlaterCount = _cursor.getInt(_cursorIndexOfRespondlaterCount);
            final String _tmpEntityName;
            if (_cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final int _tmpMuted;
            _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            final int _tmpFavourite;
            _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            final int _tmpOrange;
            _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final int _tmpUserstatus;
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserStatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
            final int _tmpOnCallStatus;
            _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            final int _tmpIsBurnoutUser;
            _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            final int _tmpIsTyping;
            _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            final String _tmpTypingText;
            if (_cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final int _tmpIsYouTubeUrl;
            _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            _item_2 = new RecentList(_tmpId,_tmpReceiver,_tmpMessageId,_tmpSender_id,_tmpReceiver_id,_tmpIs_read,_tmpIs_delivered,_tmpIs_sync,_tmpMessage_type,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpIsGroup,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As above, the statement stays bound for all re-runs and goes back to the pool only on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
