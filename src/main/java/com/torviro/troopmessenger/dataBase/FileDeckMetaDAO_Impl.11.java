package com.torviro.troopmessenger.dataBase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import com.torviro.troopmessenger.dataBase.Model.RecentList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of FileDeckMetaDAO. The recent-list query maps each result row onto a
 * RecentList object; columns missing from the result fall back to 0 or null.
 */
public final class FileDeckMetaDAO_Impl implements FileDeckMetaDAO {
  private final RoomDatabase __db;

  /**
   * Runs a caller-supplied query and returns the mapped rows as observable data. The mapping runs
   * again each time one of the observed tables changes while the LiveData is active.
   */
  @Override
  public LiveData<List<RecentList>> fetchRecentTmList(SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // Only writes to these five tables make the LiveData run the query again. The query text comes
    // from the caller and is not parsed, so if it reads any other table, changes there will not
    // refresh observers. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger","user","messenger_group","group_members","filedeck_meta"}, false, new Callable<List<RecentList>>() {
      @Override
      public List<RecentList> call() throws Exception {
        // No cancellation signal is passed, so once a run has started it reads the whole result
        // set.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for a column the query did not select, instead of throwing.
          // So the caller's query may select any subset of these columns, and every read below
          // checks for -1 first.
          final int _cursorIndexOfID = CursorUtil.getColumnIndex(_cursor, "ID");
          final int _cursorIndexOfReceiver = CursorUtil.getColumnIndex(_cursor, "receiver");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(_cursor, "message_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndex(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndex(_cursor, "receiver_id");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndex(_cursor, "is_read");
          final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndex(_cursor, "is_delivered");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndex(_cursor, "is_sync");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndex(_cursor, "message_type");
          final int _cursorIndexOfUnreadMessages = CursorUtil.getColumnIndex(_cursor, "unread_messages");
          final int _cursorIndexOfUnreadReadReceipt = CursorUtil.getColumnIndex(_cursor, "unread_read_receipt");
          final int _cursorIndexOfRespondLaterCount = CursorUtil.getColumnIndex(_cursor, "respondlater_count");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndex(_cursor, "muted");
          final int _cursorIndexOfFavourite = CursorUtil.getColumnIndex(_cursor, "favourite");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndex(_cursor, "entity_type");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndex(_cursor, "message_status");
          final int _cursorIndexOfOrange = CursorUtil.getColumnIndex(_cursor, "orange");
          final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndex(_cursor, "userstatus");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndex(_cursor, "group_type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
          final int _cursorIndexOfEntityName = CursorUtil.getColumnIndex(_cursor, "entity_name");
          final int _cursorIndexOfSearchString = CursorUtil.getColumnIndex(_cursor, "searchString");
          final int _cursorIndexOfEntityAvatar = CursorUtil.getColumnIndex(_cursor, "entity_avatar");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndex(_cursor, "sender_name");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndex(_cursor, "workspace_id");
          final int _cursorIndexOfAttachment = CursorUtil.getColumnIndex(_cursor, "attachment");
          final int _cursorIndexOfOnlinestatus = CursorUtil.getColumnIndex(_cursor, "onlinestatus");
          final int _cursorIndexOfIsBurnoutUser = CursorUtil.getColumnIndex(_cursor, "isBurnoutUser");
          final int _cursorIndexOfIsTyping = CursorUtil.getColumnIndex(_cursor, "isTyping");
          final int _cursorIndexOfTypingText = CursorUtil.getColumnIndex(_cursor, "typingText");
          final int _cursorIndexOfNormalizedAttachment = CursorUtil.getColumnIndex(_cursor, "normalized_attachment");
          final int _cursorIndexOfEditedFilename = CursorUtil.getColumnIndex(_cursor, "edited_filename");
          final int _cursorIndexOfIsYouTubeUrl = CursorUtil.getColumnIndex(_cursor, "isYouTubeUrl");
          final int _cursorIndexOfOnCallStatus = CursorUtil.getColumnIndex(_cursor, "onCallStatus");
          // The list is sized to the row count. An empty result yields an empty list, never null.
          final List<RecentList> _result = new ArrayList<RecentList>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one. The
          // loop ends when moveToNext returns false.
          while(_cursor.moveToNext()) {
            final RecentList _item;
            final long _tmpID;
            // A numeric column that is missing becomes 0. A present column holding NULL is not
            // checked and is read with getLong/getInt, so 0 can mean absent, NULL or a real zero.
            if (_cursorIndexOfID == -1) {
              _tmpID = 0;
            } else {
              _tmpID = _cursor.getLong(_cursorIndexOfID);
            }
            final long _tmpReceiver;
            if (_cursorIndexOfReceiver == -1) {
              _tmpReceiver = 0;
            } else {
              _tmpReceiver = _cursor.getLong(_cursorIndexOfReceiver);
            }
            final long _tmpMessageId;
            if (_cursorIndexOfMessageId == -1) {
              _tmpMessageId = 0;
            } else {
              _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            }
            final long _tmpSenderId;
            if (_cursorIndexOfSenderId == -1) {
              _tmpSenderId = 0;
            } else {
              _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
            }
            final long _tmpReceiverId;
            if (_cursorIndexOfReceiverId == -1) {
              _tmpReceiverId = 0;
            } else {
              _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
            }
            final int _tmpIsRead;
            if (_cursorIndexOfIsRead == -1) {
              _tmpIsRead = 0;
            } else {
              _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            }
            final int _tmpIsDelivered;
            if (_cursorIndexOfIsDelivered == -1) {
              _tmpIsDelivered = 0;
            } else {
              _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
            }
            final int _tmpIsSync;
            if (_cursorIndexOfIsSync == -1) {
              _tmpIsSync = 0;
            } else {
              _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync);
            }
            final int _tmpMessageType;
            if (_cursorIndexOfMessageType == -1) {
              _tmpMessageType = 0;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final int _tmpUnreadMessages;
            if (_cursorIndexOfUnreadMessages == -1) {
              _tmpUnreadMessages = 0;
            } else {
              _tmpUnreadMessages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            }
            final int _tmpUnreadReadReceipt;
            if (_cursorIndexOfUnreadReadReceipt == -1) {
              _tmpUnreadReadReceipt = 0;
            } else {
              _tmpUnreadReadReceipt = _cursor.getInt(_cursorIndexOfUnreadReadReceipt);
            }
            final int _tmpRespondLaterCount;
            if (_cursorIndexOfRespondLaterCount == -1) {
              _tmpRespondLaterCount = 0;
            } else {
              _tmpRespondLaterCount = _cursor.getInt(_cursorIndexOfRespondLaterCount);
            }
            final int _tmpMuted;
            if (_cursorIndexOfMuted == -1) {
              _tmpMuted = 0;
            } else {
              _tmpMuted = _cursor.getInt(_cursorIndexOfMuted);
            }
            final int _tmpFavourite;
            if (_cursorIndexOfFavourite == -1) {
              _tmpFavourite = 0;
            } else {
              _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
            }
            final int _tmpEntityType;
            if (_cursorIndexOfEntityType == -1) {
              _tmpEntityType = 0;
            } else {
              _tmpEntityType = _cursor.getInt(_cursorIndexOfEntityType);
            }
            final int _tmpMessageStatus;
            if (_cursorIndexOfMessageStatus == -1) {
              _tmpMessageStatus = 0;
            } else {
              _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
            }
            final int _tmpOrange;
            if (_cursorIndexOfOrange == -1) {
              _tmpOrange = 0;
            } else {
              _tmpOrange = _cursor.getInt(_cursorIndexOfOrange);
            }
            final int _tmpUserStatus;
            if (_cursorIndexOfUserStatus == -1) {
              _tmpUserStatus = 0;
            } else {
              _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
            }
            final int _tmpGroupType;
            if (_cursorIndexOfGroupType == -1) {
              _tmpGroupType = 0;
            } else {
              _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            }
            final String _tmpMessage;
            // String columns become null both when the column is missing and when the row holds
            // NULL. Callers must handle null for every text field.
            if (_cursorIndexOfMessage == -1 || _cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpCreated_at;
            if (_cursorIndexOfCreatedAt == -1 || _cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreated_at = null;
            } else {
              _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpEntityName;
            if (_cursorIndexOfEntityName == -1 || _cursor.isNull(_cursorIndexOfEntityName)) {
              _tmpEntityName = null;
            } else {
              _tmpEntityName = _cursor.getString(_cursorIndexOfEntityName);
            }
            final String _tmpSearchString;
            if (_cursorIndexOfSearchString == -1 || _cursor.isNull(_cursorIndexOfSearchString)) {
              _tmpSearchString = null;
            } else {
              _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            }
            final String _tmpEntityAvatar;
            if (_cursorIndexOfEntityAvatar == -1 || _cursor.isNull(_cursorIndexOfEntityAvatar)) {
              _tmpEntityAvatar = null;
            } else {
              _tmpEntityAvatar = _cursor.getString(_cursorIndexOfEntityAvatar);
            }
            final String _tmpSenderName;
            if (_cursorIndexOfSenderName == -1 || _cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpWorkspace_id;
            if (_cursorIndexOfWorkspaceId == -1 || _cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmpWorkspace_id = null;
            } else {
              _tmpWorkspace_id = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            final String _tmpAttachment;
            if (_cursorIndexOfAttachment == -1 || _cursor.isNull(_cursorIndexOfAttachment)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
            }
            // onlinestatus sits among the string columns in constructor order but is read as an
            // int, following the same 0 default as the other numeric columns.
            final int _tmpOnlinestatus;
            if (_cursorIndexOfOnlinestatus == -1) {
              _tmpOnlinestatus = 0;
            } else {
              _tmpOnlinestatus = _cursor.getInt(_cursorIndexOfOnlinestatus);
            }
            final int _tmpIsBurnoutUser;
            if (_cursorIndexOfIsBurnoutUser == -1) {
              _tmpIsBurnoutUser = 0;
            } else {
              _tmpIsBurnoutUser = _cursor.getInt(_cursorIndexOfIsBurnoutUser);
            }
            final int _tmpIsTyping;
            if (_cursorIndexOfIsTyping == -1) {
              _tmpIsTyping = 0;
            } else {
              _tmpIsTyping = _cursor.getInt(_cursorIndexOfIsTyping);
            }
            final String _tmpTypingText;
            if (_cursorIndexOfTypingText == -1 || _cursor.isNull(_cursorIndexOfTypingText)) {
              _tmpTypingText = null;
            } else {
              _tmpTypingText = _cursor.getString(_cursorIndexOfTypingText);
            }
            final String _tmpNormalizedAttachment;
            if (_cursorIndexOfNormalizedAttachment == -1 || _cursor.isNull(_cursorIndexOfNormalizedAttachment)) {
              _tmpNormalizedAttachment = null;
            } else {
              _tmpNormalizedAttachment = _cursor.getString(_cursorIndexOfNormalizedAttachment);
            }
            final String _tmpEdited_filename;
            if (_cursorIndexOfEditedFilename == -1 || _cursor.isNull(_cursorIndexOfEditedFilename)) {
              _tmpEdited_filename = null;
            } else {
              _tmpEdited_filename = _cursor.getString(_cursorIndexOfEditedFilename);
            }
            final int _tmpIsYouTubeUrl;
            if (_cursorIndexOfIsYouTubeUrl == -1) {
              _tmpIsYouTubeUrl = 0;
            } else {
              _tmpIsYouTubeUrl = _cursor.getInt(_cursorIndexOfIsYouTubeUrl);
            }
            final int _tmpOnCallStatus;
            if (_cursorIndexOfOnCallStatus == -1) {
              _tmpOnCallStatus = 0;
            } else {
              _tmpOnCallStatus = _cursor.getInt(_cursorIndexOfOnCallStatus);
            }
            // Arguments are passed by position and must follow the order of RecentList's
            // constructor parameters. Many neighbouring values share a type (long, int or String),
            // so swapping two of them still compiles but fills the wrong fields.
            _item = new RecentList(_tmpID,_tmpReceiver,_tmpMessageId,_tmpSenderId,_tmpReceiverId,_tmpIsRead,_tmpIsDelivered,_tmpIsSync,_tmpMessageType,_tmpUnreadMessages,_tmpUnreadReadReceipt,_tmpRespondLaterCount,_tmpMuted,_tmpFavourite,_tmpEntityType,_tmpMessageStatus,_tmpOrange,_tmpUserStatus,_tmpGroupType,_tmpMessage,_tmpCreated_at,_tmpEntityName,_tmpSearchString,_tmpEntityAvatar,_tmpSenderName,_tmpWorkspace_id,_tmpAttachment,_tmpOnlinestatus,_tmpIsBurnoutUser,_tmpIsTyping,_tmpTypingText,_tmpNormalizedAttachment,_tmpEdited_filename,_tmpIsYouTubeUrl,_tmpOnCallStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a read or the constructor throws
          // partway through the rows.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Every column maps to a primitive or String, so no type converters need to be registered for
   * this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
