/*
 * Wires a detail layout's root RelativeLayout and ten identified child views into AppDetailBinding
 * through ViewDataBinding.mapBindings. A static table gives each view id a slot in the bindings
 * array, and the private constructor casts each slot to its view type. The dirty-flag methods
 * track a single root flag; with no bound variables, a binding pass only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrevia.widgets.DownloadProgressButton;
import com.alrevia.widgets.StarBarView;
import com.xxx.store.R;

public class AppDetailBindingImpl extends AppDetailBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the ids use slots 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_icon_v, 1);
        sViewsWithIds.put(R.id.main_title_v, 2);
        sViewsWithIds.put(R.id.main_star_v, 3);
        sViewsWithIds.put(R.id.gfrz_text_v, 4);
        sViewsWithIds.put(R.id.aqrz_text_v, 5);
        sViewsWithIds.put(R.id.ykq_text_v, 6);
        sViewsWithIds.put(R.id.main_ver_v, 7);
        sViewsWithIds.put(R.id.download_btn_v, 8);
        sViewsWithIds.put(R.id.main_info_title_v, 9);
        sViewsWithIds.put(R.id.main_info_v, 10);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public AppDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private AppDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order; slot 5,
        // the aqrz_text_v view, comes first.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (DownloadProgressButton) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (StarBarView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the root dirty and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to views, so executing bindings only clears the root flag.
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): root
    flag mapping end*/
}
