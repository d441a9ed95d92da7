/*
 * Shows a five-column grid of numbered marks for one subject, each tile's background chosen from
 * its mark value, and lets a tap cycle that mark and report it. Callers pass the marks with
 * setErrors and, if they want, a ColorChangeListener with setListener, both before
 * onActivityCreated. That callback is where setupAdapter builds the adapter, which reads the
 * shared errors list at bind time and decides whether clicks are handled at all. Taps change the
 * list's entries in place, so the caller's entry objects change too, and onDestroyView drops the
 * adapter so a new view gets a new one.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.adapter.BaseAdapter;
import cn.alvarel.alvarel2bv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2bv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2bv3.response.LianxiStuAnsModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_lianxi_correct)
public class LianxiCorrectFragment extends BaseFragment {

    @ViewById(R.id.lianxi_correct_rv)
    RecyclerView recyclerView;

    private BaseAdapter adapter;
    private ArrayList<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errors = new ArrayList<>();
    ColorChangeListener listener;
    private int subjectId;

    public static LianxiCorrectFragment newInstance() {
        // Returns the LianxiCorrectFragment_ subclass, since AndroidAnnotations inflates the
        // @EFragment layout and binds the @ViewById field there rather than in this class.
        return new LianxiCorrectFragment_();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void setListener(ColorChangeListener listener){
        this.listener = listener;
    }

    /**
     * Receives each tap with the tile position, the subject id given to setErrors, and the new
     * mark value, which is always 0, 1 or 2.
     */
    public interface ColorChangeListener{
        void onColorChanged(int index,int subjectId,int color);
    }

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list don't
     * show here; it does not notify the adapter, so it belongs before the view is built.
     */
    public void setErrors(List<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errors,int subjectId){
        this.errors.clear();
        this.errors.addAll(errors);
        this.subjectId = subjectId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void convert(BaseViewHolder holder, int position) {
                    TextView textView = holder.getView(R.id.item_lianxi_correct_tv);
                    textView.setText(errors.get(position).getNumber());
                    // Mark 0, and any value other than 1 to 3, falls through to this default
                    // background.
                    int color = R.drawable.lianxi_dui;
                    switch (errors.get(position).getColor()){
                        case 1:
                            color = R.drawable.lianxi_cuowu;
                            break;
                        case 2:
                            color = R.drawable.lianxi_bancuowu;
                            break;
                        case 3:
                            color = R.drawable.lianxi_dingzhengdui;
                            break;
                    }
                    textView.setBackgroundResource(color);
                }

                @Override
                public int getItemCount() {
                    return errors.size();
                }
                @Override
                protected int getLayoutId(int position) {
                    return R.layout.item_lianxi_correct_tv;
                }
            };
            // Five tiles per row; auto-measure lets the RecyclerView size itself from its content.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),5);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setAdapter(adapter);
            // The click handler is attached only if a listener was already set by this point; a
            // listener set later is never called for this adapter.
            if(listener!=null){
                adapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Cycle the mark: correct -> half wrong -> wrong -> correct
                        int result;
                        // Example: a tile with mark 3 becomes 2, then 1, then 0, then 2 again; any
                        // value outside 0 to 3 also goes to 0.
                        switch (errors.get(position).getColor()){
                            case 0:
                            case 3:
                                result = 2;
                                break;
                            case 2:
                                result = 1;
                                break;
                            default:
                                result = 0;
                        }
                        // The entry is updated before notifying so the rebind in convert reads the
                        // new value, and before the listener runs so the listener sees the list
                        // already changed.
                        errors.get(position).setColor(result);
                        adapter.notifyItemChanged(position);
                        listener.onColorChanged(position,subjectId,result);
                    }
                });
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter gone, the next onActivityCreated builds a fresh one for the new
        // RecyclerView instead of only notifying the old one.
        adapter = null;
    }
}
