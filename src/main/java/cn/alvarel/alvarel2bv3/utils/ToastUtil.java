/*
 * Shows a short toast with the view's context and skips null or empty messages.
 */
package cn.alvarel.alvarel2bv3.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    public static void show(View view, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
