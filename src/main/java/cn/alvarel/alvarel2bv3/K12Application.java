/*
 * Keeps a static reference to the running Application, which onCreate sets, and starts Fresco
 * there. getLoginUser reads the stored sign-in JSON from preferences and parses it with the Gson
 * instance that OkHttpTask holds.
 */
package cn.alvarel.alvarel2bv3;

import android.app.Application;
import android.jiang.com.library.OkHttpTask;

import cn.alvarel.alvarel2bv3.response.UserModel;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

public class K12Application extends Application {

    /**
     * This is null until onCreate runs, so getInstance returns null before that.
     */
    private static K12Application instance;

    public static K12Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    /**
     * The signed-in user, stored by sign-in as JSON under "login_user"; null when nobody is
     * signed in.
     */
    public UserModel getLoginUser() {
        String json = PreferenceUtils.getString(this, "login_user", "");
        // The JSON is parsed again on each call, so a newly stored value is seen at once.
        return json.isEmpty() ? null : OkHttpTask.getInstance().getmGson().fromJson(json, UserModel.class);
    }
}
