/*
 * Binds a list of SimpleApp entries to rows with title, icon, star rating and a status badge, and
 * turns row clicks and D-pad left presses into calls on registered OnAdapterItemListener objects.
 * One click listener and one key listener are created per adapter and shared by every row holder.
 * Click events reach every listener in registration order, while key events reach only the first.
 * Selection moves focus in two steps: scroll to the row, then request focus on a later
 * message-loop pass once the row's holder exists.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.AppMain;
import com.alrevia.widgets.StarBarView;
import com.linklib.listeners.OnAdapterItemListener;
import com.xxx.store.R;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;

/**
 * 应用列表适配器
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * 列表数据
     */
    private List<SimpleApp> apps;
    /**
     * 当前选中的位置
     */
    private int selectedPosition;

    private LayoutInflater inflater;

    /**
     * Listeners in registration order; addAdapterItemListener keeps out null and duplicates.
     */
    private List<OnAdapterItemListener> listeners;

    private RecyclerView recyclerView;

    private AppKeyListener keyListener;

    private AppClickListener clickListener;

    /**
     * Status badges are loaded once with the RecyclerView's theme and reused for every row.
     */
    private Drawable updateTagDrawable;

    private Drawable installTagDrawable;

    // 按键监听
    private ArrayMap<Integer, Integer> keyCodeMap = new ArrayMap<>();

    public AppListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        inflater = LayoutInflater.from(AppMain.ctx());
        listeners = new ArrayList<>();
        clickListener = new AppClickListener(this);
        keyListener = new AppKeyListener(this);

        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);

        updateTagDrawable = ResourcesCompat.getDrawable(recyclerView.getResources(), R.drawable.essentials_tag_update, recyclerView.getContext().getTheme());
        installTagDrawable = ResourcesCompat.getDrawable(recyclerView.getResources(), R.drawable.essentials_tag_install, recyclerView.getContext().getTheme());
    }

    /**
     * 焦点到指定选项
     */
    private void requestFocusAt(int pos){
        AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        if(null != holder){
            holder.setFocused(true);
        }
    }

    /**
     * Replaces the whole list and resets the selection to 0. Detaching and reattaching the adapter
     * throws away the current row holders, so every row is created and bound afresh rather than
     * only rebound.
     */
    public void setApps(List<SimpleApp> apps){
        this.apps = apps;
        selectedPosition = 0;
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);
        notifyDataSetChanged();
    }

    /**
     * 绑定视图数据和列表数据进行绑定
     * @param viewHolder 视图
     * @param i index
     */
    @Override
    public void onBindViewHolder(@NonNull AppViewHolder viewHolder, int i) {
        SimpleApp app = apps.get(i);
        // The bind-time position kept as the tag is what AppKeyListener hands to the first
        // listener; a row that moves without being rebound keeps its old number.
        viewHolder.itemView.setTag(i);
        // 标题
        viewHolder.titleView.setText(app.getShowName());
        // 图标
        ImageLoader.loadImage(AppMain.ctx(), app.getImg(), viewHolder.iconView);
        viewHolder.starView.setStarRating(app.getStar());
        // Status picks the badge: UPDATE gives the update tag, INSTALL the install tag, anything
        // else null, which clears a badge left over on a recycled row.
        viewHolder.flagView.setImageDrawable(app.getStatus() == DataType.UPDATE ? updateTagDrawable
                : app.getStatus() == DataType.INSTALL ? installTagDrawable : null);
    }

    /**
     * 创建
     * @param viewGroup 视图
     * @param i index
     * @return AppViewHolder
     */
    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AppViewHolder holder = new AppViewHolder(inflater.inflate(R.layout.app_item, viewGroup, false));
        // Listeners are attached once here, when the holder is created, so binding a recycled
        // holder again does not reattach them.
        holder.bindListeners(this);
        return holder;
    }

    /**
     * 设置选中的里列表的位置
     * @param pos 选中位置
     */
    public void setSelectedPosition(int pos) {
        // Out-of-range positions are ignored; with 10 rows, 10 or -1 leaves selection and focus
        // unchanged.
        if (pos < 0 || pos >= getItemCount())
            return;

        selectedPosition = pos;
        recyclerView.scrollToPosition(pos);
        // Focus is requested on a later pass because the row may have no holder until the scroll
        // has laid it out; if it still has none, requestFocusAt does nothing.
        recyclerView.post(() -> requestFocusAt(pos));
    }

    public void addAdapterItemListener(OnAdapterItemListener listener){
        // Null and repeated listeners are ignored, so each listener is called once per event.
        if (null != listener && null != listeners && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void delAdapterItemListener(OnAdapterItemListener listener){
        if (null != listener && null != listeners){
            listeners.remove(listener);
        }
    }

    /**
     * 获取指定位置的app数据
     * @param pos 位置
     * @return SimpleApp
     */
    public SimpleApp getApp(int pos){
        // Returns null for any position outside 0..size-1, including when no list is set.
        return pos >= 0 && pos < getItemCount() ? apps.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private ImageView flagView;
        private StarBarView starView;

        public AppViewHolder(View inflate) {
            super(inflate);

            titleView = inflate.findViewById(R.id.app_title_v);
            starView = inflate.findViewById(R.id.app_star_v);
            iconView = inflate.findViewById(R.id.app_icon_v);
            flagView = inflate.findViewById(R.id.app_flag_v);
        }

        public void bindListeners(AppListAdapter adapter){
            itemView.setOnClickListener(adapter.clickListener);
            itemView.setOnKeyListener(adapter.keyListener);
        }

        public void setFocused(boolean focused){
            if(focused)
                itemView.requestFocus();
        }
    }

    /**
     * 按键监听
     */
    private static class AppKeyListener implements View.OnKeyListener{
        private AppListAdapter adapter;
        private ArrayMap<Integer, Integer> keyCodeMap;

        public AppKeyListener(AppListAdapter adapter) {
            this.adapter = adapter;
            this.keyCodeMap = new ArrayMap<>();
            keyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        }

        /**
         * view接收的key事件
         * @param v view
         * @param keyCode 按键值
         * @param event 键盘事件对象
         * @return boolean
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to the key-down of D-pad left, and only when a listener exists; the
            // position comes from the row's tag set in onBindViewHolder.
            if(keyCodeMap.containsKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN
                    && !adapter.listeners.isEmpty()) {
                adapter.listeners.get(0).onItemKeyCode(v, keyCode, event, (Integer) v.getTag());
            }
            // Returning false leaves the key to the view's default handling, such as focus
            // movement, after the listener has been told.
            return false;
        }
    }

    /**
     * 点击监听
     */
    private static class AppClickListener implements View.OnClickListener{
        private AppListAdapter adapter;

        public AppClickListener(AppListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 点击事件
         * @param v View
         */
        @Override
        public void onClick(View v) {
            // An exception thrown by any listener is swallowed and also skips the listeners after
            // it in the list.
            try {
                int pos = adapter.recyclerView.getChildAdapterPosition(v);
                int size = adapter.listeners.size();
                for(int i=0;i<size;i++){
                    adapter.listeners.get(i).onItemClick(v, pos);
                }

            } catch (Exception ignored) {}
        }
    }
}
