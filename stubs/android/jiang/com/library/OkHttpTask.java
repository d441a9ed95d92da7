/*
 * Stand-in for the outside HTTP library android.jiang.com.library, which is not served by any
 * registry: only the member the app calls, the shared Gson instance.
 */
package android.jiang.com.library;

import com.google.gson.Gson;

public class OkHttpTask {

    private static final OkHttpTask INSTANCE = new OkHttpTask();

    private final Gson mGson = new Gson();

    public static OkHttpTask getInstance() {
        return INSTANCE;
    }

    public Gson getmGson() {
        return mGson;
    }
}
