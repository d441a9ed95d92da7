/*
 * Asks the server to clear the unread message count for a logged-in user. When the callback
 * reports success, it removes the launcher badge through ShortcutBadger and through BadgeUtils.
 */
package cn.alvarel.alvarel2bv3.service;

import android.app.IntentService;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.annotation.Nullable;

import cn.alvarel.alvarel2bv3.K12Application;
import cn.alvarel.alvarel2bv3.pu.BadgeUtils;
import cn.alvarel.alvarel2bv3.response.BaseModel;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.utils.HttpUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ShortCutBadgerService extends IntentService {
    public ShortCutBadgerService() {
        super("ShortCutBadgerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // With no logged-in user no request is made, and the badge is left as it is.
        if (K12Application.getInstance().getLoginUser() != null) {
            HttpUtils.get(getApplicationContext(), "2/", "school_public/empty_message_number").build().execute(new NormalCallBack<BaseModel<Object>>() {
                @Override
                public void onSuccess(BaseModel<Object> response) {
                    handleModel(response);
                }

                // Runs only on success, and ignores the response content.
                public void handleModel(BaseModel<Object> response) {
                    ShortcutBadger.removeCount(getApplicationContext());
                    BadgeUtils.INSTANCE.clearBadge();
                }

                // A failed request leaves the badge showing.
                @Override
                public void onFail(ws_ret error) {

                }
            });
        }
    }
}
