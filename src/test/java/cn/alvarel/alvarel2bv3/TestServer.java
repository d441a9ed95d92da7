package cn.alvarel.alvarel2bv3;

import android.app.Application;
import android.net.Uri;

import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server where the app's api_url points, and signs in its first user.
 */
public class TestServer {

    public static final String DATA = "stubs/stubserver/school-data.json";

    public static StubServer start(String dataFile) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(Uri.parse(app.getString(R.string.api_url)).getPort(), dataFile);
        // Sign-in is not rebuilt: the data file's first user is stored as the signed-in one.
        PreferenceUtils.putString(app, "login_user", server.data().getAsJsonArray("users").get(0).toString());
        return server;
    }
}
