package cn.alvarel.alvarel2bv3.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.alvarel.alvarel2bv3.BaseActivity;
import cn.alvarel.alvarel2bv3.service.GetContactService;
import cn.alvarel.alvarel2bv3.service.ShortCutBadgerService;

/**
 * The launcher: starts the contact sync and the badge reset, then opens the marking overview of
 * the paper given as the "id" extra.
 */
public class IndexActivity extends BaseActivity {

    /**
     * No IM connection is kept in this app, so offline messages are always fetched.
     */
    public static boolean isImConnected() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, GetContactService.class));
        startService(new Intent(this, ShortCutBadgerService.class));
        YueJuanActivity_.intentBuilder_(this).extra("id", getIntent().getIntExtra("id", 0)).start();
        finish();
    }
}
