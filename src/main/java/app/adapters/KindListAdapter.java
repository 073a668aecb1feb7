/*
 * Shows Kind entries as text rows and forwards row clicks, key presses and focus gains to every
 * registered OnAdapterItemListener with the row's adapter position. setKinds replaces the list
 * and, after the next layout pass, selects the given position by scrolling to it and then focusing
 * it. That focus reaches KindFocusListener, so listeners see the selection as onItemSelected. The
 * three shared listener objects are attached to each row on every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.Kind;
import com.linklib.listeners.OnAdapterItemListener;
import com.xxx.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表适配器
 */
public class KindListAdapter extends RecyclerView.Adapter<KindListAdapter.KindViewHolder> {
    private List<Kind> kinds;
    private int selectedPosition;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private KindClickListener clickListener;
    private KindFocusListener focusListener;
    private KindKeyListener keyListener;
    private List<OnAdapterItemListener> listeners;

    public KindListAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        inflater = LayoutInflater.from(context);
        listeners = new ArrayList<>();

        clickListener = new KindClickListener(this);
        focusListener = new KindFocusListener(this);
        keyListener = new KindKeyListener(this);
    }

    /**
     * The position is stored at once but applied only on a posted message, after
     * notifyDataSetChanged has taken effect; an out-of-range position is then ignored by
     * setSelectedPosition even though it is already stored here.
     */
    public void setKinds(List<Kind> kinds, int pos){
        this.kinds = kinds;
        this.selectedPosition = pos;
        notifyDataSetChanged();

        recyclerView.post(() -> selectPosition(pos));
    }

    private void selectPosition(int pos){
        setSelectedPosition(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull KindViewHolder viewHolder, int i) {
        viewHolder.bind(kinds.get(i));
        // Binding again reattaches the same shared listener objects, so recycled rows keep working
        // without creating new listeners per bind.
        viewHolder.bindListeners(this);
    }

    @Override
    public int getItemCount() {
        return kinds == null ? 0 : kinds.size();
    }

    /**
     * 点击监听
     */
    private static class KindClickListener implements View.OnClickListener{
        private KindListAdapter adapter;

        public KindClickListener(KindListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if(adapter == null)
                return;

            // Listeners are called in registration order; one that throws ends the loop and the
            // exception is dropped.
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int size = adapter.listeners.size();
                for(int i=0;i<size;i++){
                    adapter.listeners.get(i).onItemClick(v, pos);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * 按键监听
     */
    private static class KindKeyListener implements View.OnKeyListener{
        private KindListAdapter adapter;

        public KindKeyListener(KindListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every action except key-up reaches listeners, so a held key reports each repeated
            // key-down; returning false still lets default focus handling run.
            if(event.getAction() != KeyEvent.ACTION_UP && adapter != null){
                try{
                    int pos = adapter.recyclerView.getChildAdapterPosition(v);
                    int size = adapter.listeners.size();
                    for(int i=0;i<size;i++){
                        adapter.listeners.get(i).onItemKeyCode(v, keyCode, event, pos);
                    }
                }catch (Exception ignored){}
            }
            return false;
        }
    }

    /**
     * 焦点变化监听
     */
    private static class KindFocusListener implements View.OnFocusChangeListener{
        private KindListAdapter adapter;

        public KindFocusListener(KindListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(adapter == null)
                return;

            // Only focus gains count as selection, and losing focus reports nothing; this also
            // fires when setSelectedPosition focuses a row.
            if(hasFocus) {
                try{
                    int pos = adapter.recyclerView.getChildAdapterPosition(v);
                    int size = adapter.listeners.size();
                    for(int i=0;i<size;i++){
                        adapter.listeners.get(i).onItemSelected(v, pos);
                    }
                }catch (Exception ignored){}
            }
        }
    }

    /**
     * 设置选中的item
     * @param pos i 位置
     */
    public void setSelectedPosition(int pos){
        // Ignores positions outside 0..size-1; with 4 kinds, 4 is dropped and selectedPosition
        // keeps its old value.
        if (pos < 0 || pos >= getItemCount())
            return;

        this.selectedPosition = pos;
        recyclerView.scrollToPosition(pos);
        // Scrolled rows may not have a holder yet, so focus waits for a later message-loop pass; a
        // row still without one gets no focus.
        recyclerView.post(() -> requestFocusAt(pos));
    }

    public void addAdapterItemListener(OnAdapterItemListener listener){
        // Null and repeated listeners are ignored, keeping one call per listener per event.
        if(null!=listener && null!=listeners && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void delAdapterItemListener(OnAdapterItemListener listener){
        if(null!=listener && null!=listeners){
            listeners.remove(listener);
        }
    }

    /**
     * 焦点到指定选项
     */
    private void requestFocusAt(int pos){
        KindViewHolder holder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        if(null != holder){
            holder.setFocused(true);
        }
    }

    /**
     * Any failure, including a null list or an index outside it, yields null instead of an
     * exception; with 3 kinds, getKind(3) returns null.
     */
    public Kind getKind(int pos){
        try{
            return kinds.get(pos);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the last accepted position, or the value stored by setKinds, which may lie out of
     * range.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public KindViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new KindViewHolder(inflater.inflate(R.layout.kind_item, viewGroup, false));
    }

    public static class KindViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;

        public KindViewHolder(View inflate) {
            super(inflate);
            titleView = inflate.findViewById(R.id.kind_item);
        }

        public void bindListeners(KindListAdapter adapter){
            itemView.setOnClickListener(adapter.clickListener);
            itemView.setOnKeyListener(adapter.keyListener);
            itemView.setOnFocusChangeListener(adapter.focusListener);
        }

        public void setFocused(boolean focused){
            if(focused)
                itemView.requestFocus();
        }

        public void bind(Kind kind){
            titleView.setText(kind.getShowName());
        }
    }
}
