/*
 * Shows each SimpleApp of a list as a row with its display name and a Glide-loaded icon, and
 * reports a row click as that app's package name. The row count is taken once in the constructor.
 * One shared click handler is attached at bind time and maps the clicked row back to the list
 * through the RecyclerView. clear() drops every held reference, so it must come last, after the
 * adapter no longer binds rows or receives clicks.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.data.serapp.SimpleApp;
import com.xxx.store.R;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 应用列表的图标显示
 */
public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconViewHolder> {
    private RecyclerView recyclerView;
    private Context context;
    // app的数量
    private int count;

    // 应用列表
    private List<SimpleApp> packages;
    // 请求配置
    private RequestOptions requestOptions;
    // item的点击监听
    private PackageClickListener itemClickListener;

    public AppIconAdapter(RecyclerView recyclerView, Context context, List<SimpleApp> packages) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.packages = packages;
        // Fixed here: a list of 5 gives 5 rows even if the list later grows or shrinks, and a null
        // list gives 0 rows, so onBindViewHolder never reads it.
        count = packages == null ? 0 : packages.size();

        // Shared by every row: crop to fill, and show the launcher icon while loading and when
        // loading fails.
        requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);
    }

    @Override
    public void onBindViewHolder(AppIconViewHolder holder, int position) {
        SimpleApp app = packages.get(position);
        // 文本
        holder.titleView.setText(app.getShowName());

        Glide.with(context)
                .load(app.getImg())
                .apply(requestOptions)
                .into(holder.iconView);

        // 设置图标点击事件
        if (itemClickListener != null) {
            // Only rows bound after setOnItemClickListener get the handler; rows bound earlier
            // stay without it until they are bound again.
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public AppIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.re_app_item, parent, false);
        return new AppIconViewHolder(v);
    }

    public void clear() {
        recyclerView = null;
        packages = null;
        context = null;
        clickListener = null;
        itemClickListener = null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setOnItemClickListener(PackageClickListener listener) {
        itemClickListener = listener;
    }

    public interface PackageClickListener {
        /**
         * 点击的监听
         * @param pkg 包名
         */
        void onItemClick(String pkg);
    }

    /**
     * 图标点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's adapter position maps back to the list entry, so a click follows the
            // row's current data even after recycling.
            itemClickListener.onItemClick(packages.get(recyclerView.getChildAdapterPosition(v)).getPackageName());
        }
    };


    static class AppIconViewHolder extends RecyclerView.ViewHolder {
        // app的名称
        private TextView titleView;
        // app的图标
        private ImageView iconView;

        public AppIconViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.re_app_text);
            iconView = itemView.findViewById(R.id.re_app_img);
        }
    }
}
