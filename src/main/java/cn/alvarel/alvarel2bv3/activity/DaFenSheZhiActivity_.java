/*
 * Binds DaFenSheZhiActivity's views. onCreate registers this activity with its own
 * OnViewChangedNotifier and then sets the layout. Every setContentView overload fires the
 * notifier. That calls onViewChanged, which looks up the five radio buttons, hooks tv_save to save
 * and runs init. intent() returns a builder that starts this class.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RadioButton;

import cn.alvarel.alvarel2bv3.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaFenSheZhiActivity_ extends DaFenSheZhiActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Listeners that register while this notifier is current (during onCreate) are told each time
     * the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The override below still fires this
        // activity's own notifier, so fields are bound and init runs only once the views exist.
        setContentView(R.layout.activity_da_fen_she_zhi);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload fires the notifier, so any way of setting content rebinds the views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong view type fails only where the caller assigns the result.
        return ((T) findViewById(id));
    }

    public static DaFenSheZhiActivity_.IntentBuilder_ intent(Context context) {
        return new DaFenSheZhiActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is not in the layout leaves its field null.
        keyboardButton = ((RadioButton) hasViews.internalFindViewById(R.id.rb_jianpan));
        listButton = ((RadioButton) hasViews.internalFindViewById(R.id.rb_liebiao));
        halfStepButton = ((RadioButton) hasViews.internalFindViewById(R.id.rb_buchang_half));
        oneStepButton = ((RadioButton) hasViews.internalFindViewById(R.id.rb_buchang_one));
        twoStepButton = ((RadioButton) hasViews.internalFindViewById(R.id.rb_buchang_two));
        View view_tv_save = hasViews.internalFindViewById(R.id.tv_save);
        // tv_save is optional; without it no click is attached.
        if (view_tv_save != null) {
            view_tv_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DaFenSheZhiActivity_.this.save();
                }
            });
        }
        // init runs last because it reads the radio buttons assigned above.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<DaFenSheZhiActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DaFenSheZhiActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the result returns to that activity. Any other Context
            // starts the screen without a result. lastOptions is the options bundle set on the
            // builder.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
