/*
 * Refreshes the local teacher, group, student, moving-student and parent contact tables from the
 * server, one request after the other, and then hands off to the offline-message service.
 * onHandleIntent starts only the teacher request. The finally block of that response handler calls
 * syncParentList, and its own finally block posts a contact-update event and, on the main thread,
 * starts GetImOfflineMsgService when IndexActivity reports the IM link as down. Each handler
 * hashes the raw data string and rebuilds its tables only when that digest differs from the one
 * kept in preferences. After a rebuild it deletes recent chats that match no contact. The parsed
 * lists are held in fields that the handlers write.
 */
package cn.alvarel.alvarel2bv3.service;

import android.app.IntentService;
import android.content.Intent;
import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.alvarel.alvarel2bv3.activity.IndexActivity;
import cn.alvarel.alvarel2bv3.event.MessageEvent;
import cn.alvarel.alvarel2bv3.response.BaseModel;
import cn.alvarel.alvarel2bv3.response.ImRecentModel;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.response.StudentModel;
import cn.alvarel.alvarel2bv3.response.TeacherModel;
import cn.alvarel.alvarel2bv3.utils.ContactDbHelper;
import cn.alvarel.alvarel2bv3.utils.HttpUtils;
import cn.alvarel.alvarel2bv3.utils.LogUtils;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2bv3.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GetContactService extends IntentService {

    private boolean isSyncing = false;

    private boolean isRunning = false;

    // 联系人列表需要

    private List<StudentModel.StudentEntity> students = new ArrayList<>();

    /**
     * Filled from the moving_list part of the same data string as students. Its parents are saved
     * only after every regular student's parents.
     */
    private List<StudentModel.StudentEntity> movingStudents = new ArrayList<>();

    private List<TeacherModel.TeacherEntity> teachers = new ArrayList<>();

    /**
     * Created when the service object is constructed, so it is bound to that thread's Looper.
     * Android constructs services on the main thread, so the runnable posted in syncParentList
     * runs there.
     */
    Handler mainHandler = new Handler();

    public GetContactService() {
        super("GetContactService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.log("getcontactservice start");
        // Only the teacher request starts here. The student request and the offline-message
        // service follow from the response callbacks, not from this method.
        syncTeacherList();
    }

    /**
     * 获取学生
     */
    private void syncParentList() {
        // All table work happens in onFinishResponse. onSuccess only forwards to handleModel,
        // whose body is empty, so the parsed model is not used.
        HttpUtils.get(this, "24/", "im/parent_list").with(this).addHeader("k12av", "1.1").build().execute(new NormalCallBack<BaseModel<StudentModel>>() {
            @Override
            public void onSuccess(BaseModel<StudentModel> response) {
                handleModel(response);
            }

            @Override
            public void onFail(ws_ret errorInfo) {

            }

            @Override
            public void onNoData(ws_ret result) {
                super.onNoData(result);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFinishResponse(Response response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        String strData = response.body().string();
                        JSONObject jsonObject = new JSONObject(strData);
                        // optString gives an empty string when data is missing, and Gson returns
                        // null for empty input. getList then throws, the catch below takes it, and
                        // the finally block still runs.
                        String strStuData = jsonObject.optString("data");
                        LogUtils.log("stu data str = " + strStuData);
                        students = OkHttpTask.getInstance().getmGson().fromJson(strStuData, StudentModel.class).getList();
                        movingStudents = OkHttpTask.getInstance().getmGson().fromJson(strStuData, StudentModel.class).getMoving_list();
                        // Digest from the previous successful run. When no digest has been stored,
                        // the default string is what gets compared.
                        String strLastmd5 = PreferenceUtils.getString(GetContactService.this, "student_md5", "2");
                        String strNewMd5 = Utils.getMd5(strStuData);
                        LogUtils.log("old student md5 = " + strLastmd5 + " new student md5 = " + strNewMd5);
                        // 数据有变化时才重建本地联系人表
                        if (TextUtils.isEmpty(strNewMd5) || !strNewMd5.equals(strLastmd5)) {
                            // All three tables are cleared before any save, so the new data
                            // replaces the old rows rather than being merged with them.
                            ContactDbHelper.clearStudents(GetContactService.this);
                            ContactDbHelper.clearMovingStudents(GetContactService.this);
                            ContactDbHelper.clearParents(GetContactService.this);

                            ContactDbHelper.saveStudents(GetContactService.this, students);
                            ContactDbHelper.saveMovingStudents(GetContactService.this, movingStudents);

                            for (StudentModel.StudentEntity studentEntity : students) {
                                List<StudentModel.StudentEntity.ParentListEntity> parentLists = studentEntity.getParent_list();
                                // A student listed without parents has none to save.
                                if (parentLists == null) {
                                    continue;
                                }
                                for (int i = 0; i < parentLists.size(); i++) {
                                    StudentModel.StudentEntity.ParentListEntity p = parentLists.get(i);
                                    // Parents arrive nested under each student, so each is tagged
                                    // with that student's user_id before saving. A parent of two
                                    // students is passed once per student, and saveParents decides
                                    // what the repeat does.
                                    p.setStudent_id(studentEntity.getUser_id());
                                }
                                ContactDbHelper.saveParents(GetContactService.this, parentLists);
                            }

                            for (StudentModel.StudentEntity studentEntity : movingStudents) {
                                List<StudentModel.StudentEntity.ParentListEntity> parentLists = studentEntity.getParent_list();
                                if (parentLists == null) {
                                    continue;
                                }
                                // Only parents not yet stored take student_id from this moving
                                // student. The whole list, including already stored parents, is
                                // still passed to saveParents.
                                for (StudentModel.StudentEntity.ParentListEntity p : parentLists) {
                                    if (!ContactDbHelper.hasParent(GetContactService.this, p.getUser_id() + "")) {
                                        p.setStudent_id(studentEntity.getUser_id());
                                    }
                                }
                                ContactDbHelper.saveParents(GetContactService.this, parentLists);
                            }

                            // Runs after every student and parent row is saved. A recent chat is
                            // deleted only when its id and role match no stored contact, for
                            // example a chat with a student who has dropped out of the new list.
                            List<ImRecentModel> chat_list = ContactDbHelper.getRecentChats(GetContactService.this);
                            for (int i = 0; i < chat_list.size(); i++) {
                                if (!ContactDbHelper.hasContact(GetContactService.this, chat_list.get(i).getId(), String.valueOf(chat_list.get(i).getRole()))) {
                                    ContactDbHelper.deleteRecentChat(GetContactService.this, chat_list.get(i).getId());
                                }
                            }
                        }
                        // The new digest is stored only after the rebuild. If the rebuild throws,
                        // the next identical response rebuilds again.
                        PreferenceUtils.putString(GetContactService.this, "student_md5", strNewMd5);
                        // 204 表示无数据
                    } else if (code == 204) {
                        // A 204 response clears the digest and the student-side tables but leaves
                        // recent chats alone. The empty digest guarantees a rebuild on the next
                        // 200: a non-empty new digest differs from it, and an empty one passes the
                        // isEmpty test. Any other code changes nothing.
                        PreferenceUtils.putString(GetContactService.this, "student_md5", "");
                        ContactDbHelper.clearStudents(GetContactService.this);
                        ContactDbHelper.clearMovingStudents(GetContactService.this);
                        ContactDbHelper.clearParents(GetContactService.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every response code and after any caught exception. The update
                    // event and the IM check therefore always follow the student response.
                    postContactUpdate();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Evaluated when the runnable runs on the main thread, not when the
                            // response arrives. Offline messages are fetched only while the IM
                            // connection is reported down.
                            if (!IndexActivity.isImConnected()) {
                                startService(new Intent(GetContactService.this, GetImOfflineMsgService.class));
                            }
                        }
                    });
                }
            }

            public void handleModel(BaseModel<StudentModel> response) {

            }
        });
    }

    /**
     * 获取老师
     */
    private void syncTeacherList() {
        // Same header and path prefix as the student request. onSuccess again forwards to an empty
        // handleModel, so only onFinishResponse changes any state.
        HttpUtils.get(this, "24/", "im/teacher_list").with(this).addHeader("k12av", "1.1").build().execute(new NormalCallBack<BaseModel<TeacherModel>>() {
            @Override
            public void onSuccess(BaseModel<TeacherModel> response) {
                handleModel(response);
            }

            @Override
            public void onFail(ws_ret errorInfo) {

            }

            @Override
            public void onNoData(ws_ret result) {
                super.onNoData(result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFinishResponse(Response response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        String strData = response.body().string();
                        JSONObject jsonObject = new JSONObject(strData);
                        String strTeacherData = jsonObject.optString("data");
                        LogUtils.log("teacher data str = " + strTeacherData);
                        // A missing or empty data field makes Gson return null, so getList throws.
                        // The catch handles it and the finally block still starts the student
                        // sync.
                        teachers = OkHttpTask.getInstance().getmGson().fromJson(strTeacherData, TeacherModel.class).getList();
                        // Uses a different default from the student digest. A first run with
                        // nothing stored compares against this value.
                        String strLastmd5 = PreferenceUtils.getString(GetContactService.this, "teacher_md5", "1");
                        String strNewMd5 = Utils.getMd5(strTeacherData);
                        LogUtils.log("old teacher md5 = " + strLastmd5 + " new teacher md5 = " + strNewMd5);
                        // 数据有变化时才重建本地联系人表
                        if (TextUtils.isEmpty(strNewMd5) || !strNewMd5.equals(strLastmd5)) {
                            // Groups are cleared with teachers because they are rebuilt only from
                            // the teachers' group lists.
                            ContactDbHelper.clearTeachers(GetContactService.this);
                            ContactDbHelper.clearGroups(GetContactService.this);

                            ContactDbHelper.saveTeachers(GetContactService.this, teachers);
                            // Collects every group of every teacher in order. A teacher whose
                            // group list is null adds nothing.
                            List<TeacherModel.TeacherEntity.GroupEntity> finalGroup = new ArrayList<>();
                            for (int i = 0; i < teachers.size(); i++) {
                                if (teachers.get(i).getGroup() != null) {
                                    for (int j = 0; j < teachers.get(i).getGroup().size(); j++) {
                                        // Each copy carries only name, id and type from the parsed
                                        // group.
                                        TeacherModel.TeacherEntity.GroupEntity g = new TeacherModel.TeacherEntity.GroupEntity();
                                        g.setName(teachers.get(i).getGroup().get(j).getName());
                                        g.setId(teachers.get(i).getGroup().get(j).getId());
                                        g.setType(teachers.get(i).getGroup().get(j).getType());
                                        finalGroup.add(g);
                                    }
                                }
                            }
                            // The set drops a copy only if GroupEntity's equals and hashCode treat
                            // it as equal to another. Two teachers in the same group then give one
                            // row. Copying back through the HashSet loses the original order.
                            Set<TeacherModel.TeacherEntity.GroupEntity> set = new HashSet<>();
                            set.addAll(finalGroup);
                            finalGroup.clear();
                            for (TeacherModel.TeacherEntity.GroupEntity g : set) {
                                finalGroup.add(g);
                            }
                            ContactDbHelper.saveGroups(GetContactService.this, finalGroup);
                            // The student and parent tables still hold the previous run's rows
                            // here, because they are refreshed only in syncParentList, which
                            // starts from the finally below.
                            List<ImRecentModel> chat_list = ContactDbHelper.getRecentChats(GetContactService.this);
                            for (int i = 0; i < chat_list.size(); i++) {
                                if (!ContactDbHelper.hasContact(GetContactService.this, chat_list.get(i).getId(), String.valueOf(chat_list.get(i).getRole()))) {
                                    ContactDbHelper.deleteRecentChat(GetContactService.this, chat_list.get(i).getId());
                                }
                            }
                        }
                        // Stored after the rebuild, as for students.
                        PreferenceUtils.putString(GetContactService.this, "teacher_md5", strNewMd5);
                    } else if (code == 204) {
                        // As for students, a 204 response clears the digest so that the next 200
                        // always rebuilds. Teachers and groups are emptied, and recent chats are
                        // kept.
                        PreferenceUtils.putString(GetContactService.this, "teacher_md5", "");
                        ContactDbHelper.clearTeachers(GetContactService.this);
                        ContactDbHelper.clearGroups(GetContactService.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whatever the response code and even after an exception, so the student
                    // sync always follows the teacher response.
                    syncParentList();
                }
            }

            public void handleModel(BaseModel<TeacherModel> response) {

            }
        });
    }

    /**
     * Always sends is_show true, even after a failed or unchanged sync. It is called only from the
     * finally block of the student response.
     */
    private void postContactUpdate() {
        LogUtils.log("get contacet service send event bus");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show", true);
        EventBus.getDefault().post(new MessageEvent(700002, bundle));
    }
}
