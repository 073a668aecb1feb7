/*
 * Holds typed references to the disclaimer layout's button and scroll view; the constructor stores
 * each view passed in by the binding the mapper builds for that layout, and the fields never
 * change afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views with ids in the disclaimer layout.
 */
public abstract class DisclaimerBinding extends ViewDataBinding {
    @NonNull
    public final Button disBt;
    @NonNull
    public final ScrollView disScrollv;

    protected DisclaimerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button disBt
        , ScrollView disScrollv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disBt = disBt;
        this.disScrollv = disScrollv;
    }
}
