package cn.alvarel.alvarel2bv3;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's host for the app: Fresco's native libraries don't load on the JVM.
 */
public class TestK12Application extends K12Application {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
