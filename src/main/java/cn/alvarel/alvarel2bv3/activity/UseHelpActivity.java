/*
 * Once the views are bound, this fills in the title bar: an empty label beside the back icon, and
 * the help title.
 */
package cn.alvarel.alvarel2bv3.activity;

import cn.alvarel.alvarel2bv3.BaseActivity;
import cn.alvarel.alvarel2bv3.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 使用帮助: how to mark, as text.
 */
@EActivity(R.layout.activity_use_help)
public class UseHelpActivity extends BaseActivity {

    @AfterViews
    void init() {
        setLeftText("");
        setTitleText("使用帮助");
    }
}
