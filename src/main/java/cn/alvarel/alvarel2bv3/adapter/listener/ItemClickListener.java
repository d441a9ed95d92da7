/*
 * Receives the adapter position of a tapped row from BaseAdapter.
 */
package cn.alvarel.alvarel2bv3.adapter.listener;

public interface ItemClickListener {

    void onItemClick(int position);
}
