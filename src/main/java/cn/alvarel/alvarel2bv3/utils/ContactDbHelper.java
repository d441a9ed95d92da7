/*
 * Keeps contacts and chat data in one SQLite file through static helpers. Each call takes a
 * Context, gets the shared writable database through db() and runs one statement or a loop of
 * them. Contact lists are refreshed by a clear call followed by the matching save call. A repeated
 * user_id replaces the row for teachers, students and moving students, a parent keeps its first
 * row, and groups are appended with no key. Recent chats are one row per id, ordered by time, and
 * a message is stored by mapping its serialized fields to columns.
 */
package cn.alvarel.alvarel2bv3.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.jiang.com.library.OkHttpTask;

import cn.alvarel.alvarel2bv3.response.ImRecentModel;
import cn.alvarel.alvarel2bv3.response.SocketMsgModel;
import cn.alvarel.alvarel2bv3.response.StudentModel;
import cn.alvarel.alvarel2bv3.response.TeacherModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local contacts and chats. Contact roles: "1" teacher, "2" student, "3" moving student.
 * Parents are kept once, with the student they were first listed under.
 */
public class ContactDbHelper extends SQLiteOpenHelper {

    /**
     * Cached helper; it is rebuilt only when a different application context comes in.
     */
    private static ContactDbHelper instance;

    /**
     * Kept so db() can tell whether the cached helper belongs to the current application.
     */
    private final Context application;

    private ContactDbHelper(Context application) {
        // onCreate runs only when the file is new, so a table added there does not reach an
        // existing file while the version stays 1.
        super(application, "contacts.db", null, 1);
        this.application = application;
    }

    /**
     * One helper for the running application.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        // The application context is the same object for the life of the process, so the helper is
        // normally built once; synchronized stops two threads from building it at the same time.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ContactDbHelper(context.getApplicationContext());
        }
        // SQLiteOpenHelper keeps the opened database, so every call after the first gets the same
        // connection back without reopening the file.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the primary key, which gives saveContact's CONFLICT_REPLACE a row to replace.
        db.execSQL("CREATE TABLE teacher (user_id TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE student (user_id TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE moving_student (user_id TEXT PRIMARY KEY, name TEXT)");
        // The primary key on user_id is what lets CONFLICT_IGNORE in saveParents keep the first
        // row.
        db.execSQL("CREATE TABLE parent (user_id TEXT PRIMARY KEY, student_id TEXT, identity TEXT, mobile TEXT)");
        // No key here, so every insert adds a row; clearGroups has to run before a full reload.
        db.execSQL("CREATE TABLE im_group (id TEXT, name TEXT, type TEXT)");
        // time is TEXT, so "time DESC" compares strings: "9" sorts before "10" because '9' is
        // greater than '1'.
        db.execSQL("CREATE TABLE recent_chat (id TEXT PRIMARY KEY, role INTEGER, unread INTEGER, time TEXT)");
        // These column names must match SocketMsgModel's serialized field names; a field with no
        // column makes insert fail, and it returns -1 without writing the row.
        db.execSQL("CREATE TABLE message (msg_id TEXT, msg_type INTEGER, content TEXT, msg_created TEXT,"
                + " voice_length INTEGER, isPlay INTEGER, is_frome_me INTEGER, is_read INTEGER, is_group INTEGER,"
                + " is_resend INTEGER, msg_send_success INTEGER, progress INTEGER, send_type INTEGER, send_id TEXT,"
                + " receive_id TEXT, student_id TEXT, parent_type INTEGER, other_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each clear deletes every row of its table and pairs with the matching save call for a
     * reload.
     */
    public static void clearTeachers(Context context) {
        db(context).delete("teacher", null, null);
    }

    public static void clearGroups(Context context) {
        db(context).delete("im_group", null, null);
    }

    public static void clearStudents(Context context) {
        db(context).delete("student", null, null);
    }

    public static void clearMovingStudents(Context context) {
        db(context).delete("moving_student", null, null);
    }

    public static void clearParents(Context context) {
        db(context).delete("parent", null, null);
    }

    /**
     * Each teacher is written in its own statement with no enclosing transaction, so a failure
     * partway through leaves the earlier rows stored.
     */
    public static void saveTeachers(Context context, List<TeacherModel.TeacherEntity> teachers) {
        for (TeacherModel.TeacherEntity teacher : teachers) {
            saveContact(context, "teacher", teacher.getUser_id(), teacher.getName());
        }
    }

    public static void saveStudents(Context context, List<StudentModel.StudentEntity> students) {
        for (StudentModel.StudentEntity student : students) {
            saveContact(context, "student", student.getUser_id(), student.getName());
        }
    }

    public static void saveMovingStudents(Context context, List<StudentModel.StudentEntity> students) {
        for (StudentModel.StudentEntity student : students) {
            saveContact(context, "moving_student", student.getUser_id(), student.getName());
        }
    }

    /**
     * Saving ("5", "A") and then ("5", "B") into the same table leaves one row, named "B".
     */
    private static void saveContact(Context context, String table, String userId, String name) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("name", name);
        db(context).insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Plain insert: a group passed twice is stored twice, so the list should already be free of
     * repeats, which GroupEntity's equality makes possible.
     */
    public static void saveGroups(Context context, List<TeacherModel.TeacherEntity.GroupEntity> groups) {
        for (TeacherModel.TeacherEntity.GroupEntity group : groups) {
            ContentValues values = new ContentValues();
            values.put("id", group.getId());
            values.put("name", group.getName());
            values.put("type", group.getType());
            db(context).insert("im_group", null, values);
        }
    }

    /**
     * A parent already stored keeps the student it was stored with.
     */
    public static void saveParents(Context context, List<StudentModel.StudentEntity.ParentListEntity> parents) {
        for (StudentModel.StudentEntity.ParentListEntity parent : parents) {
            ContentValues values = new ContentValues();
            values.put("user_id", parent.getUser_id());
            values.put("student_id", parent.getStudent_id());
            values.put("identity", parent.getIdentity());
            values.put("mobile", parent.getMobile());
            // Parent "p1" listed first under student "s1" and then under "s2" stays stored with
            // "s1".
            db(context).insertWithOnConflict("parent", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static boolean hasParent(Context context, String userId) {
        return exists(context, "parent", "user_id", userId);
    }

    /**
     * Looks in the table of the role: "1" teachers, "2" students, "3" moving students.
     */
    public static boolean hasContact(Context context, String userId, String role) {
        // Any other role, null included, gives no table and returns false without a query.
        String table = "1".equals(role) ? "teacher" : "2".equals(role) ? "student" : "3".equals(role) ? "moving_student" : null;
        return table != null && exists(context, table, "user_id", userId);
    }

    private static boolean exists(Context context, String table, String column, String value) {
        // Runs a COUNT(*) with the value bound as an argument, not pasted into the SQL; table and
        // column come only from the literals in this class. A null value is rejected by the bind.
        return DatabaseUtils.queryNumEntries(db(context), table, column + " = ?", new String[]{value}) > 0;
    }

    public static List<ImRecentModel> getRecentChats(Context context) {
        List<ImRecentModel> chats = new ArrayList<>();
        // Newest first, by the text order of time; try-with-resources closes the cursor even if
        // reading throws.
        try (Cursor cursor = db(context).query("recent_chat", new String[]{"id", "role"}, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                // Indexes follow the projection: 0 is id, 1 is role.
                chats.add(new ImRecentModel(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return chats;
    }

    public static boolean hasRecentChat(Context context, String id) {
        return exists(context, "recent_chat", "id", id);
    }

    public static int getUnreadCount(Context context, String id) {
        try (Cursor cursor = db(context).query("recent_chat", new String[]{"unread"}, "id = ?", new String[]{id}, null, null, null)) {
            // A chat with no row reads as 0 unread, the same as a read chat.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void addRecentChat(Context context, String id, int role, int unread, String time) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("role", role);
        values.put("unread", unread);
        values.put("time", time);
        // Adding an id that already exists overwrites its role, unread count and time together.
        db(context).insertWithOnConflict("recent_chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateRecentChat(Context context, String id, String unread, String time) {
        ContentValues values = new ContentValues();
        // unread arrives as text; non-numeric text throws NumberFormatException before anything is
        // written. An id with no row updates nothing.
        values.put("unread", Integer.parseInt(unread));
        values.put("time", time);
        db(context).update("recent_chat", values, "id = ?", new String[]{id});
    }

    public static void deleteRecentChat(Context context, String id) {
        db(context).delete("recent_chat", "id = ?", new String[]{id});
    }

    /**
     * Each field of the message goes into the column of the same name.
     */
    public static void saveMessage(Context context, SocketMsgModel message) {
        ContentValues values = new ContentValues();
        // The message is serialized by the shared Gson instance into a JSON object, and each
        // top-level entry becomes one column value.
        for (Map.Entry<String, JsonElement> field : OkHttpTask.getInstance().getmGson().toJsonTree(message).getAsJsonObject().entrySet()) {
            // Every serialized field must be a primitive; an object, an array or a JSON null
            // throws IllegalStateException here.
            JsonPrimitive value = field.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) {
                // SQLite stores the boolean as the integer 1 or 0.
                values.put(field.getKey(), value.getAsBoolean());
            } else if (value.isNumber()) {
                // getAsLong drops any fraction, so a field of 2.5 is stored as 2.
                values.put(field.getKey(), value.getAsLong());
            } else {
                values.put(field.getKey(), value.getAsString());
            }
        }
        db(context).insert("message", null, values);
    }
}
