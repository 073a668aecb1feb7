// Stand-in for the data-binding runtime (androidx.databinding), which no registry here serves.
package androidx.databinding;

import android.view.View;

/**
 * Makes the binding of a layout; the app's DataBinderMapperImpl knows its layouts.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId);
}
