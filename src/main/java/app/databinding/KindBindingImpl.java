/*
 * Finds the eleven identified views of the kind layout plus its root RelativeLayout with
 * ViewDataBinding.mapBindings and hands them to KindBinding. The static id table fixes each view's
 * slot, and the constructor casts the slots in the superclass's alphabetical parameter order. The
 * dirty-flag methods track only a root flag because no variables are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xxx.store.R;

public class KindBindingImpl extends KindBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots follow the layout ids from 1 to 11; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.kind_root_v, 1);
        sViewsWithIds.put(R.id.kind_rv, 2);
        sViewsWithIds.put(R.id.task_tips_v, 3);
        sViewsWithIds.put(R.id.progress_overview_v, 4);
        sViewsWithIds.put(R.id.overview_app_icon, 5);
        sViewsWithIds.put(R.id.overview_app_name, 6);
        sViewsWithIds.put(R.id.overview_progress, 7);
        sViewsWithIds.put(R.id.net_speed_valv, 8);
        sViewsWithIds.put(R.id.overview_total_progress, 9);
        sViewsWithIds.put(R.id.apps_root_v, 10);
        sViewsWithIds.put(R.id.apps_rv, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public KindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus the eleven mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private KindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers and argument order differ: apps_root_v is slot 10 but the first argument,
        // and kind_root_v is slot 1 but the third.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root view's tag is cleared before setRootTag records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first pass only clears the root flag, since no variables feed these views.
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
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): root
    flag mapping end*/
}
