/*
 * Abstract holder of eleven view references for a layout with a kind list and its frame, an apps
 * list and its frame, and an overview group with icon, name, progress, total progress, net speed
 * and task tips views. A subclass finds the views and passes them to the constructor, which stores
 * each one in a public final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class KindBinding extends ViewDataBinding {
    // Nullable就是允许此变量为空，@NonNull自然就是不能为空.
    @NonNull
    public final android.widget.FrameLayout appsRootV;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView appsRv;
    @NonNull
    public final android.widget.TextView netSpeedValv;
    @NonNull
    public final android.widget.ImageView overviewAppIcon;
    @NonNull
    public final android.widget.TextView overviewAppName;
    @NonNull
    public final android.widget.TextView overviewProgress;
    @NonNull
    public final android.widget.TextView overviewTotalProgress;
    @NonNull
    public final android.widget.LinearLayout progressOverviewV;
    @NonNull
    public final android.widget.TextView taskTipsV;
    /**
     * Parameters run in alphabetical order of field name; callers must pass views in exactly this
     * order, since several share a type and a swapped pair would still compile.
     */
    protected KindBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout appsRootV
        , androidx.recyclerview.widget.RecyclerView appsRv
        , android.widget.FrameLayout kindRootV
        , androidx.recyclerview.widget.RecyclerView kindRv
        , android.widget.TextView netSpeedValv
        , android.widget.ImageView overviewAppIcon
        , android.widget.TextView overviewAppName
        , android.widget.TextView overviewProgress
        , android.widget.TextView overviewTotalProgress
        , android.widget.LinearLayout progressOverviewV
        , android.widget.TextView taskTipsV
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appsRootV = appsRootV;
        this.appsRv = appsRv;
        this.kindRootV = kindRootV;
        this.kindRv = kindRv;
        this.netSpeedValv = netSpeedValv;
        this.overviewAppIcon = overviewAppIcon;
        this.overviewAppName = overviewAppName;
        this.overviewProgress = overviewProgress;
        this.overviewTotalProgress = overviewTotalProgress;
        this.progressOverviewV = progressOverviewV;
        this.taskTipsV = taskTipsV;
    }
    /**
     * Declared after the constructor but still assigned there, as final fields must be.
     */
    @NonNull
    public final android.widget.FrameLayout kindRootV;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView kindRv;
}
