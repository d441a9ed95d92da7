package cn.alvarel.alvarel2bv3.adapter.fragmentadapter;

import android.support.v4.view.PagerAdapter;

/**
 * Pages of answer pictures; the screen that shows them supplies the pages.
 */
public abstract class PhotoPagerAdapter extends PagerAdapter {
}
