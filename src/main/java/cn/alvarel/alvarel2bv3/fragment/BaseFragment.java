/*
 * Common base for the app's fragments; it adds nothing to Fragment.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
