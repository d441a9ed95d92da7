/*
 * Gives every screen the same helpers: text for the title bar, toasts through ToastUtil, and a
 * progress dialog. progressDialog holds at most one open dialog, so a later call can close it.
 */
package cn.alvarel.alvarel2bv3;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.utils.ToastUtil;

/**
 * Screens with the shared title bar (layout_title_bar): its left part goes back.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The dialog that showProgressDialog opened, or null when none is open.
     */
    private ProgressDialog progressDialog;

    public void setLeftText(String text) {
        ((TextView) findViewById(R.id.left_text)).setText(text);
        // Only left_icon gets the back click, not left_text. A repeated call replaces the listener
        // rather than adding one.
        findViewById(R.id.left_icon).setOnClickListener(v -> finish());
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.title)).setText(text);
    }

    public void showMessage(View view, String message) {
        ToastUtil.show(view, message);
    }

    public void showProgressDialog(String title, String message) {
        // The earlier dialog is closed first, so its reference is not lost while it still shows.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second call does
        // nothing.
        progressDialog = null;
    }
}
