/*
 * Maps a layout resource id to the binding class that wraps an inflated root of that layout;
 * DataBindingUtil.setContentView in AppDetailsAct reaches this mapper for app_detail.
 */
package androidx.databinding;

import android.view.View;

import com.xxx.store.R;

import app.databinding.AppDetailBindingImpl;
import app.databinding.DisclaimerBindingImpl;
import app.databinding.KindBindingImpl;

/**
 * The app's layouts with bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.activity_main) return new KindBindingImpl(component, root);
        if (layoutId == R.layout.app_detail) return new AppDetailBindingImpl(component, root);
        if (layoutId == R.layout.disclaimer) return new DisclaimerBindingImpl(component, root);
        // Any other layout id gets null, meaning no binding is known for it.
        return null;
    }
}
