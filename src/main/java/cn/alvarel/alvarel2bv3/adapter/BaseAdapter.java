/*
 * A RecyclerView adapter for rows whose layout can differ by position. Subclasses pick the layout
 * and fill each row. Taps are forwarded to the listener with the row's current adapter position.
 */
package cn.alvarel.alvarel2bv3.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.alvarel.alvarel2bv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2bv3.adapter.listener.ItemClickListener;

/**
 * A list whose rows each inflate getLayoutId(position) and are bound by convert. A tap on a row
 * is reported to the ItemClickListener with the row's position.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private ItemClickListener itemClickListener;

    /**
     * The layout resource id also serves as the view type. Rows with different layouts therefore
     * get separate holder pools.
     */
    protected abstract int getLayoutId(int position);

    protected abstract void convert(BaseViewHolder holder, int position);

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it is inflated directly. attachToRoot
        // is false because RecyclerView attaches the view itself.
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        // The listener is attached once per holder. Both the position and itemClickListener are
        // read when the tap happens. That way a reused holder reports its new row, and a listener
        // set later still receives taps.
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row is being removed or its data changed before layout; such
            // taps are dropped.
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, position);
    }
}
