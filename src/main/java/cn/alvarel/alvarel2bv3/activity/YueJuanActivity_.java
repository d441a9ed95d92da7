/*
 * Wires views into YueJuanActivity and then starts its setup. In onCreate it registers itself with
 * a private notifier and sets the layout. Every setContentView override fires that notifier, which
 * calls onViewChanged. That method looks up the five views into the inherited fields and then
 * calls init. A nested builder creates intents that target this class and starts it from a
 * fragment, an activity or another context.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YueJuanActivity_ extends YueJuanActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is made the current notifier only while registration and super.onCreate run,
        // and the previous one is restored afterwards.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Inflating here triggers notifyViewChanged, then onViewChanged, then init, so all of the
        // parent's setup runs inside onCreate.
        setContentView(R.layout.activity_yue_juan);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast to whatever view type the caller expects.
        return ((T) findViewById(viewId));
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static YueJuanActivity_.IntentBuilder_ intentBuilder_(Context context) {
        return new YueJuanActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is assigned before init, because init's setupRefresh immediately uses
        // refreshLayout.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.yuejuan_recycler));
        countText = ((TextView) hasViews.internalFindViewById(R.id.yuejuan_num));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.yuejuan_title));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<YueJuanActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, YueJuanActivity_.class);
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context
         * via ActivityCompat. Any other context starts the activity without a request code, so no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up actions on the same context.
            return new PostActivityStarter(context);
        }

    }

}
