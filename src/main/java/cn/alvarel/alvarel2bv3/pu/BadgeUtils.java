package cn.alvarel.alvarel2bv3.pu;

import android.app.NotificationManager;
import android.content.Context;

import cn.alvarel.alvarel2bv3.K12Application;

/**
 * The launcher badge of most launchers follows the app's notifications.
 */
public enum BadgeUtils {
    INSTANCE;

    public void clearBadge() {
        NotificationManager manager = (NotificationManager) K12Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
