/*
 * On open, the screen reads the saved mode and step from preferences and checks the matching radio
 * buttons. save turns the checked buttons back into the same two values and writes them.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.content.Intent;
import android.widget.RadioButton;

import cn.alvarel.alvarel2bv3.BaseActivity;
import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 打分设置: the scoring mode ("type": 0 keyboard, 1 list) and the list's step ("buchang"). Saving
 * stores both and hands them back as result extras.
 */
@EActivity(R.layout.activity_da_fen_she_zhi)
public class DaFenSheZhiActivity extends BaseActivity {

    @ViewById(R.id.rb_jianpan)
    RadioButton keyboardButton;

    @ViewById(R.id.rb_liebiao)
    RadioButton listButton;

    @ViewById(R.id.rb_buchang_half)
    RadioButton halfStepButton;

    @ViewById(R.id.rb_buchang_one)
    RadioButton oneStepButton;

    @ViewById(R.id.rb_buchang_two)
    RadioButton twoStepButton;

    @AfterViews
    void init() {
        setLeftText("");
        setTitleText("打分设置");
        // A missing key gives 1, so list mode is the default.
        int type = PreferenceUtils.getInt(this, "type", 1);
        // The step defaults to 1 when nothing is stored. Exact float comparison works because 0.5
        // and 2 are stored exactly as save writes them; any other value, such as 1.5, shows as the
        // step-1 button.
        float step = PreferenceUtils.getFloat(this, "buchang", 1F);
        (type == 0 ? keyboardButton : listButton).setChecked(true);
        (step == 0.5F ? halfStepButton : step == 2F ? twoStepButton : oneStepButton).setChecked(true);
    }

    @Click(R.id.tv_save)
    void save() {
        // Any state other than keyboard checked, even with neither button checked, gives 1.
        int type = keyboardButton.isChecked() ? 0 : 1;
        // If neither the half nor the two button is checked, the step falls through to 1F.
        float step = halfStepButton.isChecked() ? 0.5F : twoStepButton.isChecked() ? 2F : 1F;
        PreferenceUtils.putInt(this, "type", type);
        PreferenceUtils.putFloat(this, "buchang", step);
        // A caller that started this screen with startForResult gets the same two values that were
        // just stored.
        setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("buchang", step));
        finish();
    }
}
