/*
 * Maps a disclaimer layout's root LinearLayout, a ScrollView and a Button into DisclaimerBinding
 * via ViewDataBinding.mapBindings. It tracks a single root dirty flag and binds no variables,
 * following the same pattern as AppDetailBindingImpl.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xxx.store.R;

public class DisclaimerBindingImpl extends DisclaimerBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dis_scrollv, 1);
        sViewsWithIds.put(R.id.dis_bt, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public DisclaimerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root at 0, dis_scrollv at 1, dis_bt at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private DisclaimerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button in slot 2 is passed before the scroll view in slot 1, matching the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with the root flag set so the first binding pass runs and clears it.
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
            // With nothing bound, only the flag is reset.
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): root
    flag mapping end*/
}
