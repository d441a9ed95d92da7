/*
 * A row holder whose getView finds a child of the row by id and returns it as the type the caller
 * asks for.
 */
package cn.alvarel.alvarel2bv3.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }
}
