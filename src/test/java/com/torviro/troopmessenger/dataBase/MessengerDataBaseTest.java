/*
 * Exercises MessengerDAO on a fresh in-memory Room database for each test. A message is inserted,
 * read back by id and workspace, pinned by a user whose stored row supplies the pinner's name, and
 * then recalled. open() and close() bracket every test, so no rows carry over between them.
 */
package com.torviro.troopmessenger.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.torviro.troopmessenger.ui.Model.PinMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The app's Room database (schema 17 of MessengerDataBase_Impl) with a message stored and read back through MessengerDAO. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessengerDataBaseTest {
    private MessengerDataBase db;

    @Before
    public void open() {
        // allowMainThreadQueries lets the DAO calls run synchronously on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessengerDataBase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void aMessageRoundTripsAndIsPinnedAndRecalled() {
        MessengerDAO dao = db.getMessengerDAO();
        Messenger message = new Messenger();
        message.setWorkspace_id("w1");
        message.setMessage_id(7);
        message.setSender_id(2);
        message.setReceiver_id(3);
        message.setMessage("hello");
        message.setCreated_at("2024-01-01 10:00:00");
        dao.insert(message);

        // Lookups are scoped by workspace: the same message id under another workspace returns
        // null.
        Messenger stored = dao.getMessageDataByMessageID(7, "w1");
        assertEquals("hello", stored.getMessage());
        assertEquals(3, stored.getReceiver_id());
        // The status was never set, so 1 is the value the stored row gets without one.
        assertEquals(1, stored.getStatus());
        assertNull(dao.getMessageDataByMessageID(7, "w2"));

        User pinner = new User();
        pinner.setWorkspace_id("w1");
        pinner.setUser_id(2);
        pinner.setName("Ann");
        // The pin query takes the pinner's name from this user row, matched by workspace and by
        // the user id passed as the string "2".
        db.getUserDAO().insert(pinner);
        dao.updatePinMessage("w1", 1, "2", 7, "2024-01-02 09:00:00");
        PinMessages pinned = dao.fetchPinMessageByMessageId(7, "w1");
        assertEquals("Ann", pinned.getPinnedUserName());
        assertEquals("2024-01-02 09:00:00", pinned.getPinnedAt());

        // Recall moves the status to 2 but keeps the row, as the exists check returning 1 shows.
        dao.messageRecall(Collections.singletonList("7"), "w1", "2024-01-03 08:00:00", "{\"name\":\"Ann\"}");
        assertEquals(2, dao.checKMessageStatus(7, "w1"));
        assertEquals(1, dao.checkMessageExists(7, "w1"));
    }
}
