/*
 * Fetches messages that arrived while offline, stores each one for senders that are known
 * contacts, and updates recent-chat rows with a new unread total and the current time. Each list
 * entry in the response groups one sender's records. Sendtype 1 is matched by sendid against
 * role-1 contacts, any other sendtype by sid against roles 2 and 3, and an entry that matches no
 * contact is skipped entirely. After each response, whatever its code, it posts a sticky event 102
 * and a normal event 700002. Their is_show flag tells whether any known-contact entry was handled.
 */
package cn.alvarel.alvarel2bv3.service;

import android.app.IntentService;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;

import cn.alvarel.alvarel2bv3.event.MessageEvent;
import cn.alvarel.alvarel2bv3.response.BaseModel;
import cn.alvarel.alvarel2bv3.response.ImOfflineResponse;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.response.SocketMsgModel;
import cn.alvarel.alvarel2bv3.utils.ContactDbHelper;
import cn.alvarel.alvarel2bv3.utils.HttpUtils;
import cn.alvarel.alvarel2bv3.utils.LogUtils;
import cn.alvarel.alvarel2bv3.utils.Utils;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetImOfflineMsgService extends IntentService {

    /**
     * Counts list entries from known contacts, not individual messages, in the latest response.
     */
    private int newMessageCount = 0;

    public GetImOfflineMsgService() {
        super("GetImOfflineMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.log("get im offline msg");
        // The user id and school code come from the school user, while the uid parameter and each
        // message's receive_id come from the current user. All values are read afresh for every
        // intent.
        userId = Utils.getSchoolUser(this).getUser_id() + "";
        schoolCode = Utils.getSchoolUser(this).getSchool_code();
        token = Utils.getAccount(this).getToken();
        // No onSuccess path stores anything, because handleModel is empty. The response is parsed
        // by hand in onFinishResponse.
        HttpUtils.imRequest(this, "/message/getofflineinfo.json").with(this).addHeader("k12av", "1.1")
                .addParams("recid", userId).addParams("school_code", schoolCode).addParams("token", token)
                .addParams("uid", Utils.getCurrentUser(this).getUser_id() + "").build().execute(new NormalCallBack<BaseModel<ImOfflineResponse>>() {
            @Override
            public void onSuccess(BaseModel<ImOfflineResponse> response) {
                handleModel(response);
            }

            @Override
            public void onFail(ws_ret error) {

            }

            @Override
            public void onFinishResponse(Response response) {
                super.onFinishResponse(response);
                // Reset for each response, so the flag posted below reflects only this batch.
                newMessageCount = 0;
                int code = response.code();
                LogUtils.log("get offline code = " + code);
                String res;
                if (code == 200) {
                    try {
                        res = response.body().string();
                        LogUtils.log("offline msg = " + res);
                        JSONObject resObj = new JSONObject(res);
                        JSONObject dataObj = resObj.optJSONObject("data");
                        // optJSONObject and optJSONArray return null when a key is missing, and
                        // the next access then throws. The catch ends the loop, and entries
                        // handled before the failure stay saved.
                        JSONArray listArr = dataObj.optJSONArray("list");
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.optJSONObject(i);
                            int send_type = listObj.optInt("sendtype");
                            String send_id = listObj.optString("sendid");
                            String student_id = listObj.optString("sid");
                            int identity = listObj.optInt("ptype");
                            JSONArray msgArr = listObj.optJSONArray("record");
                            if (send_type == 1) {
                                if (ContactDbHelper.hasContact(GetImOfflineMsgService.this, send_id, "1")) {
                                    if (ContactDbHelper.hasRecentChat(GetImOfflineMsgService.this, send_id)) {
                                        // The unread total grows by the number of records in this
                                        // entry. For example, 3 stored unread plus 2 records gives
                                        // 5, written with the current time in milliseconds.
                                        int count = ContactDbHelper.getUnreadCount(GetImOfflineMsgService.this, send_id) + msgArr.length();
                                        ContactDbHelper.updateRecentChat(GetImOfflineMsgService.this, send_id, String.valueOf(count), String.valueOf(System.currentTimeMillis()));
                                    } else {
                                        // A new recent-chat row starts with role 1 and an unread
                                        // count equal to this entry's record count.
                                        ContactDbHelper.addRecentChat(GetImOfflineMsgService.this, send_id, 1, msgArr.length(), String.valueOf(System.currentTimeMillis()));
                                    }
                                    // Counted once per sender entry, not per message, so an entry
                                    // with an empty record array still sets is_show.
                                    newMessageCount++;
                                    for (int j = 0; j < msgArr.length(); j++) {
                                        JSONObject msgObj = msgArr.optJSONObject(j);
                                        SocketMsgModel model = new SocketMsgModel();
                                        model.setContent(msgObj.optString("data"));
                                        // Incoming messages are stored as not from me, not played,
                                        // sent successfully, at progress 100 and unread.
                                        model.setIs_frome_me(false);
                                        model.setIsPlay(false);
                                        model.setVoice_length(msgObj.optInt("voice_length"));
                                        // Messages from a sendtype-1 sender are stored with
                                        // is_group 0.
                                        model.setIs_group(0);
                                        model.setMsg_id(msgObj.optString("msgid"));
                                        model.setMsg_type(msgObj.optInt("type"));
                                        model.setMsg_created(msgObj.optString("created"));
                                        model.setIs_resend(0);
                                        model.setMsg_send_success(1);
                                        model.setParent_type(identity);
                                        model.setStudent_id(student_id);
                                        model.setSend_id(send_id);
                                        model.setSend_type(send_type);
                                        model.setProgress(100);
                                        model.setReceive_id(Utils.getCurrentUser(GetImOfflineMsgService.this).getUser_id() + "");
                                        model.setIs_read(false);
                                        ContactDbHelper.saveMessage(GetImOfflineMsgService.this, model);
                                    }
                                }
                            } else {
                                if (ContactDbHelper.hasContact(GetImOfflineMsgService.this, student_id, "2") ||
                                        ContactDbHelper.hasContact(GetImOfflineMsgService.this, student_id, "3")) {
                                    // The chat key here is the sid, not the sender id. An existing
                                    // row is updated whatever its role. A new row takes role 2
                                    // when a role-2 contact exists, otherwise role 3.
                                    if (ContactDbHelper.hasRecentChat(GetImOfflineMsgService.this, student_id)) {
                                        int count = ContactDbHelper.getUnreadCount(GetImOfflineMsgService.this, student_id) + msgArr.length();
                                        ContactDbHelper.updateRecentChat(GetImOfflineMsgService.this, student_id, String.valueOf(count), String.valueOf(System.currentTimeMillis()));
                                    } else if (ContactDbHelper.hasContact(GetImOfflineMsgService.this, student_id, "2")) {
                                        ContactDbHelper.addRecentChat(GetImOfflineMsgService.this, student_id, 2, msgArr.length(), String.valueOf(System.currentTimeMillis()));
                                    } else if (ContactDbHelper.hasContact(GetImOfflineMsgService.this, student_id, "3")) {
                                        ContactDbHelper.addRecentChat(GetImOfflineMsgService.this, student_id, 3, msgArr.length(), String.valueOf(System.currentTimeMillis()));
                                    }
                                    newMessageCount++;
                                    for (int j = 0; j < msgArr.length(); j++) {
                                        JSONObject msgObj = msgArr.optJSONObject(j);
                                        SocketMsgModel model = new SocketMsgModel();
                                        model.setContent(msgObj.optString("data"));
                                        model.setIs_frome_me(false);
                                        model.setIsPlay(false);
                                        model.setVoice_length(msgObj.optInt("voice_length"));
                                        // Every sendtype other than 1 is stored with is_group 1.
                                        model.setIs_group(1);
                                        model.setMsg_id(msgObj.optString("msgid"));
                                        model.setMsg_type(msgObj.optInt("type"));
                                        model.setMsg_created(msgObj.optString("created"));
                                        model.setIs_resend(0);
                                        model.setMsg_send_success(1);
                                        model.setParent_type(identity);
                                        model.setStudent_id(student_id);
                                        model.setSend_id(send_id);
                                        model.setSend_type(send_type);
                                        model.setProgress(100);
                                        model.setReceive_id(Utils.getCurrentUser(GetImOfflineMsgService.this).getUser_id() + "");
                                        // parseInt throws NumberFormatException for a non-numeric
                                        // sid. The catch then stops the whole list, and this
                                        // entry's earlier messages stay saved.
                                        if (send_type == 2) {
                                            model.setOther_id(Integer.parseInt(student_id));
                                        }
                                        model.setIs_read(false);
                                        ContactDbHelper.saveMessage(GetImOfflineMsgService.this, model);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Outside the try, so it runs for every code and after a caught exception. is_show
                // is true only if an entry from a known contact was processed in this response.
                Bundle bundle = new Bundle();
                if (newMessageCount > 0) {
                    bundle.putBoolean("is_show", true);
                } else {
                    bundle.putBoolean("is_show", false);
                }
                // The sticky post stays with EventBus, so a subscriber that registers later still
                // receives the latest flag. The normal post reaches only current subscribers.
                EventBus.getDefault().postSticky(new MessageEvent(102, bundle));
                EventBus.getDefault().post(new MessageEvent(700002, bundle));
            }

            @Override
            public void onNoData(ws_ret result) {
                super.onNoData(result);
            }

            public void handleModel(BaseModel<ImOfflineResponse> response) {

            }
        });
    }

    /**
     * Set at the start of each onHandleIntent, before the request is built.
     */
    private String userId, token, schoolCode;
}
