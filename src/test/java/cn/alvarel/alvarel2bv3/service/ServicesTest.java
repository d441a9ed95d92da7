/*
 * Runs the contact sync, offline message and badge services by calling onHandleIntent directly on
 * services built with their Intents, against a test server that is fresh for each test. Results
 * are read back from contacts.db with rows() and from the events posted on the default EventBus,
 * which this test instance subscribes to between setUp and tearDown. The contact sync, when done,
 * starts the offline message service; syncContacts returns that Intent so the offline test can run
 * the fetch with it.
 */
package cn.alvarel.alvarel2bv3.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alvarel.alvarel2bv3.TestServer;
import cn.alvarel.alvarel2bv3.Wait;
import cn.alvarel.alvarel2bv3.event.MessageEvent;
import cn.alvarel.alvarel2bv3.utils.ContactDbHelper;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact sync, offline message and badge services, each started by its Intent against the
 * stand-in server, into the real local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Ids from all five contact tables in one sorted list, so one assertion shows what every table
     * holds.
     */
    private static final String CONTACTS = "SELECT user_id FROM teacher UNION ALL SELECT id FROM im_group"
            + " UNION ALL SELECT user_id FROM student UNION ALL SELECT user_id FROM moving_student"
            + " UNION ALL SELECT user_id FROM parent ORDER BY 1";

    /**
     * Kept synchronized because Wait.until reads its size while subscribers may be adding to it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.start(TestServer.DATA);
        // Registration is needed before any service runs, or onEvent misses the events the test
        // checks.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The default EventBus outlives each test, so the sticky event from the offline fetch is
        // removed here to keep it from reaching later tests.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Stored as "type:is_show", e.g. "700002:true".
        events.add(event.getType() + ":" + event.getBundle().getBoolean("is_show"));
    }

    @Test
    public void firstSyncFillsTheContactsPostsTheEventAndStartsTheOfflineFetch() {
        // The sync's last step starts the offline message service.
        assertEquals(GetImOfflineMsgService.class.getName(), syncContacts().getComponent().getClassName());
        assertEquals(Arrays.asList("3001,李明", "3002,张华", "3003,赵丽"), rows("SELECT * FROM teacher ORDER BY user_id"));
        // 501 is shared by two teachers.
        assertEquals(Arrays.asList("501,八年级数学组,1", "502,八(1)班教师群,2"), rows("SELECT * FROM im_group ORDER BY id"));
        assertEquals(Arrays.asList("2001", "2002", "2003", "2004", "2005"), rows("SELECT user_id FROM student ORDER BY user_id"));
        assertEquals(Arrays.asList("2101,郑一鸣"), rows("SELECT * FROM moving_student"));
        // 4004 is listed under 2003 and 2004.
        assertEquals(Arrays.asList("4001,2001,1,13800000001", "4002,2002,2,13800000002", "4003,2002,1,13800000003",
                "4004,2003,2,13800000004", "4101,2101,1,13900000001"), rows("SELECT * FROM parent ORDER BY user_id"));
        // The sync posts exactly one event, type 700002 with is_show true.
        assertEquals(Arrays.asList("700002:true"), events);
    }

    @Test
    public void syncRebuildsOnlyChangedListsPrunesVanishedChatsAndNoDataClears() {
        syncContacts();
        // A sync that rebuilt these would fill them again.
        ContactDbHelper.clearTeachers(app);
        ContactDbHelper.clearParents(app);
        syncContacts();
        assertEquals(Arrays.asList("2001", "2002", "2003", "2004", "2005", "2101", "501", "502"), rows(CONTACTS));

        for (String chat : "3001:1 3002:1 2001:2 2002:2 2101:3 2003:3".split(" ")) {
            // Each pair is "id:role": substring(0, 4) is the 4-digit id and charAt(5) - '0' turns
            // the role digit into an int, so "2101:3" adds id 2101 with role 3.
            ContactDbHelper.addRecentChat(app, chat.substring(0, 4), chat.charAt(5) - '0', 1, "1");
        }
        // Index 0 of each list is teacher 3001 and student 2001.
        server.data().getAsJsonArray("teachers").remove(0);
        server.data().getAsJsonArray("students").remove(0);
        // 2002 now comes without a parent list.
        server.data().getAsJsonArray("students").get(0).getAsJsonObject().remove("parent_list");
        syncContacts();
        // Teachers are rebuilt without 3001, students without 2001, and only 4004 and 4101 remain
        // as parents; group 502 is gone while 501 stays.
        assertEquals(Arrays.asList("2002", "2003", "2004", "2005", "2101", "3002", "3003",
                "4004", "4101", "501"), rows(CONTACTS));
        // 2003 is a student, not a moving student.
        assertEquals(Arrays.asList("2002", "2101", "3002"), rows("SELECT id FROM recent_chat ORDER BY id"));

        for (String list : new String[]{"teachers", "students", "moving_students"}) {
            server.data().add(list, new JsonArray());
        }
        syncContacts();
        // With all three lists empty, every contact table is cleared.
        assertEquals(0, rows(CONTACTS).size());
    }

    @Test
    public void offlineMessagesFromKnownContactsAreSavedUnreadAndCounted() {
        Intent intent = syncContacts();
        // 3001 gets a recent chat with 3 unread messages before the fetch.
        ContactDbHelper.addRecentChat(app, "3001", 1, 3, "1");
        // Clears the sync's event so that only the fetch's events are counted.
        events.clear();
        Robolectric.buildService(GetImOfflineMsgService.class, intent).create().get().onHandleIntent(intent);
        Wait.until(() -> events.size() == 2);
        // The fetch posts 102 and then 700002, both shown, and 102 also stays as the sticky event.
        assertEquals(Arrays.asList("102:true", "700002:true"), events);
        assertEquals(102, EventBus.getDefault().getStickyEvent(MessageEvent.class).getType());
        // Index 2 is the first request after the sync's two.
        assertEquals("/im/message/getofflineinfo.json?recid=1001&school_code=S001&token=t-1001&uid=1001",
                server.requests().get(2));
        // The sender 3999 is unknown.
        assertEquals(Arrays.asList("2001,2,1", "3001,1,5"), rows("SELECT id, role, unread FROM recent_chat ORDER BY id"));
        assertEquals(Arrays.asList("9001,0,0,3001,1001,0", "9002,0,0,3001,1001,0", "9003,1,0,4001,1001,2001"),
                rows("SELECT msg_id, is_group, is_read, send_id, receive_id, other_id FROM message ORDER BY msg_id"));

        // Everything was delivered: the next fetch brings nothing and says so.
        events.clear();
        Robolectric.buildService(GetImOfflineMsgService.class, intent).create().get().onHandleIntent(intent);
        Wait.until(() -> events.size() == 2);
        // An empty fetch posts the same two types with is_show false.
        assertEquals(Arrays.asList("102:false", "700002:false"), events);
    }

    @Test
    public void badgeResetAsksNothingWithoutAUserAndClearsNotificationsOnSuccess() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        String user = PreferenceUtils.getString(app, "login_user", "");
        // With no logged-in user, the first reset must send no request.
        PreferenceUtils.putString(app, "login_user", "");
        resetBadge();
        PreferenceUtils.putString(app, "login_user", user);
        resetBadge();
        Wait.until(() -> notifications.getActiveNotifications().length == 0);
        // Exactly one request was made, which shows the first reset sent none.
        assertEquals(Arrays.asList("/2/school_public/empty_message_number"), server.requests());
        // The server's unread count for the user is set to 0 by the reset.
        assertEquals(0, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("unread").getAsInt());
    }

    /** Runs the contact sync as Android starts it; returns the service it started. */
    private Intent syncContacts() {
        Intent intent = new Intent(app, GetContactService.class);
        Robolectric.buildService(GetContactService.class, intent).create().get().onHandleIntent(intent);
        // peekNextStartedService leaves the Intent in place; getNextStartedService then takes it,
        // so the next sync is read afresh.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    private void resetBadge() {
        Intent intent = new Intent(app, ShortCutBadgerService.class);
        Robolectric.buildService(ShortCutBadgerService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The query's rows, columns joined by ",". */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // Opened read-only and closed with the cursor after each query, so the services keep their
        // own access to the file.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("contacts.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    // Each column is read as a string and joined with commas, giving rows such as
                    // "3001,李明".
                    row.append(',').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
