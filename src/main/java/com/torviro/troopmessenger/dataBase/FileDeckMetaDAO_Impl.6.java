package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.torviro.troopmessenger.FileDeck.Model.CommentModel;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation of FileDeckMetaDAO. Each method builds and binds its statement once per
 * call and returns LiveData that Room re-evaluates when the tables it names change.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  /**
   * All queries and invalidation tracking go through this database.
   */
  private final RoomDatabase __db;

  /**
   * Lists recent conversations in one workspace, one row per chat and newest first. Each row
   * carries the file deck filename of the message when one exists.
   */
  @Override
  public LiveData<List<RecentList>> fetchListWithOrangeWithSearchNew(final String workspace_id,
      final String searchString, final String loggedInUserId, final String filterText) {
    // receiver is the other party's id for direct chats and the group id for group chats, so GROUP
    // BY receiver leaves one row per conversation. With a single MAX() in SQLite, the bare columns
    // come from the row holding the latest created_at, so message and status describe the newest
    // message. HAVING keeps group rows and direct rows whose orange is 0 or 1. A direct row with
    // no matched user has a NULL orange and is dropped.
    final String _sql = "SELECT distinct CASE WHEN sender_id = ? and m.is_group = 0 THEN cast(receiver_id as char) WHEN m.is_group = 1 THEN cast(m.receiver_id as char) ELSE cast(sender_id as char) END as receiver,m.status as message_status,m.workspace_id,m.attachment,g.group_type,m.message_id,m.id,m.sender_id,m.receiver_id,m.is_group as entity_type,m.is_read,m.is_delivered,m.is_sync,m.message_type,m.message,MAX(m.created_at) AS created_at,IFNULL(cast(fd.filename as char),'') as edited_filename,lower(?) as normalized_attachment,IFNULL(u.unread_count,g.unread_count) as unread_messages,IFNULL(u.readreceipt_count,g.readreceipt_count) as unread_read_receipt,IFNULL(u.repondlater_count,g.repondlater_count) as respondlater_count,IFNULL(u.name,g.group_name) as entity_name,IFNULL(u.name,g.group_name) as searchString,IFNULL(u.user_avatar,g.group_avatar) as entity_avatar,IFNULL(u.is_muted,g.is_muted) as muted,IFNULL(u.is_favourite,g.is_favourite) as favourite,IFNULL(u.is_orange_member,g.is_orange_group) as orange,IFNULL(u.name,u1.name) as sender_name,IFNULL(u.user_status,u1.user_status) as userstatus,2 as onlinestatus,0 as onCallStatus,0 as isBurnoutUser,0 as isTyping,'' as typingText,0 as isYouTubeUrl from messenger as m LEFT JOIN filedeck_meta as fd ON m.message_id = fd.message_id and m.workspace_id = fd.workspace_id left join user u on m.is_group = 0 AND u.workspace_id = m.workspace_id and CASE WHEN m.sender_id = ? THEN m.receiver_id = u.user_id WHEN m.receiver_id = ? THEN m.sender_id = u.user_id END left join messenger_group g on m.is_group = 1 and m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 LEFT JOIN group_members as gm ON gm.group_id = g.group_id AND gm.workspace_id=g.workspace_id AND gm.user_id = ? AND gm.user_status!=2 INNER JOIN user as u1 ON m.sender_id = u1.user_id AND u1.workspace_id = m.workspace_id  AND m.workspace_id = ? AND m.status IN (1,2,3) and m.message_type IN (1,23,28) AND ? group by receiver  HAVING (entity_type=1 OR (((entity_type=0 ) AND ((orange IN (1) ) OR (orange IN (0)))))) ORDER BY m.created_at DESC";
    // The seven placeholders bind in order: the logged-in user, the search text, the logged-in
    // user three more times, the workspace, then filterText.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 2;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    _argIndex = 3;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 4;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 5;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 6;
    // A null workspace_id binds NULL, and a comparison with NULL is never true, so the inner join
    // matches nothing and the list comes back empty.
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 7;
    // filterText fills the standalone "AND ?" in the join condition, so its value acts directly as
    // part of that condition.
    if (filterText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterText);
    }
    // The LiveData reruns the query whenever any listed table changes. A table added to the SQL
    // must also be added here, or changes to it won't refresh the list. false means the query does
    // not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","filedeck_meta","user","messenger_group","group_members"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // The same bound statement is executed on every rerun. The cursor is closed in finally, so
        // a failed read does not leak it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These positions mirror the SELECT column order. Reordering or inserting a column in
          // the SQL shifts every value read below.
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          final int _cursorIndexOfWorkspaceId = 2;
          final int _cursorIndexOfAttachment = 3;
          final int _cursorIndexOfGroupType = 4;
          final int _cursorIndexOfMessageId = 5;
          final int _cursorIndexOfEntityId = 6;
          final int _cursorIndexOfSenderId = 7;
          final int _cursorIndexOfReceiverId = 8;
          final int _cursorIndexOfEntityType = 9;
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
          final int _cursorIndexOfUserstatus = 28;
          final int _cursorIndexOfOnlinestatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            // receiver is cast to text in the SQL but read with getLong, which converts the
            // numeric string back to a number.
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
            // For direct chats there is no group row, so group_type is NULL and getInt reads it as
            // 0. Other NULL integer columns read below behave the same way.
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpEntityId;
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            // IFNULL makes edited_filename an empty string when the message has no filedeck_meta
            // row, so it is not null here. The other recent-list query always returns null for it.
            final String _tmpEditedFilename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEditedFilename = null;
            } else {
              _tmpEditedFilename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            // normalized_attachment is the lowercased search argument and is identical on every
            // row.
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
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserstatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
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
            // Arguments follow the RecentList constructor's order, not the column order. The
            // entity id comes from m.id. In this query onlinestatus is always 2, and the call,
            // burnout, typing and YouTube fields are always 0 or empty.
            _item = new RecentList(_tmpEntityId,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreatedAt,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEditedFilename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists the comments saved against one file, matched by message_id and workspace. The comment
   * filter drops rows where that value is empty or NULL, since comparing NULL with '' is never
   * true.
   */
  @Override
  public LiveData<List<CommentModel>> getTheMyFileComments(final int fileId,
      final String workspace_id) {
    final String _sql = "SELECT comment_id,cast(comments as char) as comment,created_at FROM filedeck_meta WHERE message_id = ? and workspace_id = ? AND comment !=''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // fileId is widened to a long and compared with message_id.
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"filedeck_meta"}, false, new Callable<List<CommentModel>>() {
      @Override
      public List<CommentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommentId = 0;
          final int _cursorIndexOfComment = 1;
          final int _cursorIndexOfCreatedAt = 2;
          final List<CommentModel> _result = new ArrayList<CommentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommentModel _item;
            final String _tmpCommentId;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpCommentId = null;
            } else {
              _tmpCommentId = _cursor.getString(_cursorIndexOfCommentId);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            // CommentModel takes the comment text first, then the id and the creation time.
            _item = new CommentModel(_tmpComment,_tmpCommentId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Gives the tags text of one file, matched by message_id and workspace.
   */
  @Override
  public LiveData<String> getTheMyFileTags(final int fileId, final String workspace_id) {
    final String _sql = "SELECT tags FROM filedeck_meta WHERE message_id =? AND workspace_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    _argIndex = 2;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"filedeck_meta"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first matching row is read. The LiveData emits null both when no row matches
          // and when tags is NULL, so a caller cannot tell the two cases apart.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists recent one-to-one and group conversations in one workspace, newest first. orangeHolderId
   * limits which orange direct contacts may appear.
   */
  @Override
  public LiveData<List<RecentList>> getAllRecentWithOrangeFileDek(final String workspace_id,
      final String search, final String loggedInUserId, final List<String> orangeHolderId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // receiver is always the other party. When the sender row u is the logged-in user, the
    // receiver row u1 supplies the id; otherwise the sender does. Each CASE WHEN m.sender_id = ?
    // below applies the same rule to pick that party's counts, name, avatar and flags.
    _stringBuilder.append("SELECT CASE WHEN u.user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN cast(u1.user_id as char) ELSE cast(u.user_id as char)  END AS receiver,m.status as message_status, null as edited_filename, lower(");
    _stringBuilder.append("?");
    _stringBuilder.append(") as normalized_attachment, m.workspace_id, m.attachment, 0 AS group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.unread_count ELSE u.unread_count END AS unread_messages, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.readreceipt_count ELSE u.readreceipt_count END AS unread_read_receipt, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.repondlater_count ELSE u.repondlater_count END AS respondlater_count, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS entity_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.name ELSE u.name END AS searchString, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.user_avatar ELSE u.user_avatar END AS entity_avatar, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_muted ELSE u.is_muted END AS muted, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_favourite ELSE u.is_favourite END AS favourite, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" THEN u1.is_orange_member ELSE u.is_orange_member END AS orange, u.name as sender_name, CASE WHEN m.sender_id = ");
    _stringBuilder.append("?");
    // concat_id puts the smaller id first. Sender 7 to receiver 3 and sender 3 to receiver 7 both
    // give "3-7", which makes one group per direct conversation whichever way the messages went.
    _stringBuilder.append(" THEN u1.user_status ELSE u.user_status END AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN user AS u ON m.sender_id = u.user_id and u.workspace_id = m.workspace_id INNER JOIN user AS u1 ON m.receiver_id = u1.user_id and u1.workspace_id = m.workspace_id WHERE m.id IN (SELECT cm.id AS id FROM messenger AS cm INNER JOIN (SELECT m.id AS id,CASE WHEN (sender_id < receiver_id) THEN sender_id || '-' || receiver_id ELSE receiver_id || '-' || sender_id END AS concat_id,max (created_at) AS created_at FROM messenger AS m WHERE (m.sender_id = ");
    _stringBuilder.append("?");
    // NOT IN (0,'0') excludes a zero status whether it is stored as an integer or as text.
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (m.receiver_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and is_group = 0 and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) and m.workspace_id = ");
    _stringBuilder.append("?");
    // Direct rows survive only with a non-null entity_name and userstatus 1. They then also need
    // orange 0, or orange 1 with the other party's id in orangeHolderId.
    _stringBuilder.append(") GROUP BY concat_id ORDER BY created_at DESC) AS cmi ON cmi.id = cm.id) GROUP BY u.user_id,u1.user_id  HAVING entity_name IS NOT NULL AND (entity_type=1 OR (((entity_type=0 AND userstatus = 1) AND ((orange IN (1) AND receiver IN (");
    // orangeHolderId must not be null, since size() is read here. One placeholder is appended per
    // entry, so the SQL text itself changes with the list length.
    final int _inputSize = orangeHolderId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Both UNION ALL branches must return the same columns in the same order, because the cursor
    // reads them by fixed position. The final ORDER BY sorts the combined result, not just the
    // group branch.
    _stringBuilder.append(")) OR (orange IN (0))))))  UNION ALL  SELECT m.receiver_id as receiver,m.status as message_status, null as edited_filename, null as normalized_attachment, m.workspace_id, m.attachment, g.group_type, m.message_id, m.id, m.sender_id, m.receiver_id, m.is_group as entity_type, m.is_read, m.is_delivered, m.is_sync, m.message_type, m.message, MAX(m.created_at) AS created_at, g.unread_count AS unread_messages, g.readreceipt_count AS unread_read_receipt, g.repondlater_count AS respondlater_count, g.group_name AS entity_name, g.group_name AS searchString, g.group_avatar AS entity_avatar, g.is_muted AS muted, g.is_favourite AS favourite, g.is_orange_group AS orange, u.name AS sender_name, u.user_status AS userstatus, 6 as onlinestatus,0 as onCallStatus, 0 as isBurnoutUser, 0 as isTyping, '' as typingText, 0 as isYouTubeUrl  FROM messenger AS m INNER JOIN group_members as mgm on mgm.user_id = ");
    _stringBuilder.append("?");
    // Group rows appear only for active groups where the logged-in user's membership status is not
    // 2.
    _stringBuilder.append(" and mgm.group_id = m.receiver_id and mgm.workspace_id = m.workspace_id INNER JOIN user AS u ON m.sender_id = u.user_id and m.workspace_id = u.workspace_id INNER JOIN messenger_group AS g ON m.receiver_id = g.group_id and m.workspace_id = g.workspace_id AND m.is_group = 1 and mgm.user_status!=2 and g.is_active=1  and m.workspace_id =");
    _stringBuilder.append("?");
    // The group branch groups by g.group_id, giving one row per group with its latest message, and
    // supplies fixed or NULL values for the columns only the direct branch fills.
    _stringBuilder.append(" and m.status NOT IN (0,'0') and m.message_type IN (1,23,28) GROUP BY g.group_id HAVING entity_type = 1   ORDER BY created_at DESC");
    final String _sql = _stringBuilder.toString();
    // Sixteen placeholders come before the IN list and two after it, so the count is 18 plus the
    // list size. With three ids that is 21 arguments.
    final int _argCount = 18 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 4;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 5;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 6;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 7;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 8;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 9;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 10;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 11;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 12;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 13;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 14;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    _argIndex = 15;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 16;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // The IN list takes positions 17 through 16 plus its size, so three ids bind at 17, 18 and 19.
    // A null entry binds as NULL, which the IN test never matches.
    _argIndex = 17;
    for (String _item : orangeHolderId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The two trailing arguments move with the list length. With three ids the group member user
    // binds at 20 and the workspace at 21. An empty list appends no placeholders, so they take 17
    // and 18.
    _argIndex = 17 + _inputSize;
    if (loggedInUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loggedInUserId);
    }
    _argIndex = 18 + _inputSize;
    if (workspace_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspace_id);
    }
    // filedeck_meta is not watched because this query does not read it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","group_members","messenger_group"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReceiver = 0;
          final int _cursorIndexOfMessageStatus = 1;
          // edited_filename and normalized_attachment sit earlier here than in the other
          // recent-list query, so the two position tables cannot be swapped.
          final int _cursorIndexOfEditedFilename = 2;
          final int _cursorIndexOfNormalizedAttachment = 3;
          final int _cursorIndexOfWorkspaceId = 4;
          final int _cursorIndexOfAttachment = 5;
          final int _cursorIndexOfGroupType = 6;
          final int _cursorIndexOfMessageId = 7;
          final int _cursorIndexOfEntityId = 8;
          final int _cursorIndexOfSenderId = 9;
          final int _cursorIndexOfReceiverId = 10;
          final int _cursorIndexOfEntityType = 11;
          final int _cursorIndexOfIsRead = 12;
          final int _cursorIndexOfIsDelivered = 13;
          final int _cursorIndexOfIsSync = 14;
          final int _cursorIndexOfMessageType = 15;
          final int _cursorIndexOfMessage = 16;
          final int _cursorIndexOfCreatedAt = 17;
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
          final int _cursorIndexOfUserstatus = 28;
          final int _cursorIndexOfOnlinestatus = 29;
          final int _cursorIndexOfOnCallStatus = 30;
          final int _cursorIndexOfIsBurnoutUser = 31;
          final int _cursorIndexOfIsTyping = 32;
          final int _cursorIndexOfTypingText = 33;
          final int _cursorIndexOfIsYouTubeUrl = 34;
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpReceiver;
            _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            final int _tmpMessageStatus;
            _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            final String _tmpEditedFilename;
            if (_cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEditedFilename = null;
            } else {
              // edited_filename is always NULL in this query, so this is always null.
              _tmpEditedFilename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final String _tmpNormalizedAttachment;
            if (_cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              // normalized_attachment is the lowercased search text for direct rows and NULL for
              // group rows.
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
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
            final long _tmpEntityId;
            _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            final long _tmpSenderId;
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            final long _tmpReceiverId;
            _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            final int _tmpEntityType;
            _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            final int _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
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
            _tmpUserstatus = _cursor.getInt(_cursorIndexOfUserstatus);
            final int _tmpOnlinestatus;
            _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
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
            _item = new RecentList(_tmpEntityId,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondlaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserstatus,_tmpGroupType,_tmpMessage,_tmpCreatedAt,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspaceId,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEditedFilename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
