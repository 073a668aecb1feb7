/*
 * Holds typed, non-null references to the views with ids on the app details screen. The class the
 * mapper builds for app_detail finds these views under the root and passes them to the protected
 * constructor, which stores each in a final field. AppDetailsAct reads the icon, title, star,
 * version, intro and download button fields to show one catalog app.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alrevia.widgets.DownloadProgressButton;
import com.alrevia.widgets.StarBarView;

/**
 * Typed references to the views with ids in the app details layout.
 */
public abstract class AppDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView aqrzTextV;
    /**
     * Shows open, update or install as its label; while a download of this package runs,
     * AppDetailsAct's progress listener draws the percent on it.
     */
    @NonNull
    public final DownloadProgressButton downloadBtnV;
    @NonNull
    public final TextView gfrzTextV;
    @NonNull
    public final ImageView mainIconV;
    @NonNull
    public final TextView mainInfoTitleV;
    @NonNull
    public final TextView mainInfoV;
    /**
     * Receives the app's rating through setStarRating; each star clamps its own share of the
     * rating to 0..1 when drawn.
     */
    @NonNull
    public final StarBarView mainStarV;
    @NonNull
    public final TextView mainTitleV;
    @NonNull
    public final TextView mainVerV;
    @NonNull
    public final TextView ykqTextV;

    /**
     * Every field is final and set once here, so the views a binding refers to can't change after
     * construction.
     */
    protected AppDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView aqrzTextV
        , DownloadProgressButton downloadBtnV
        , TextView gfrzTextV
        , ImageView mainIconV
        , TextView mainInfoTitleV
        , TextView mainInfoV
        , StarBarView mainStarV
        , TextView mainTitleV
        , TextView mainVerV
        , TextView ykqTextV
    ) {
        // The component, root and local field count go to ViewDataBinding unchanged before any
        // view field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.aqrzTextV = aqrzTextV;
        this.downloadBtnV = downloadBtnV;
        this.gfrzTextV = gfrzTextV;
        this.mainIconV = mainIconV;
        this.mainInfoTitleV = mainInfoTitleV;
        this.mainInfoV = mainInfoV;
        this.mainStarV = mainStarV;
        this.mainTitleV = mainTitleV;
        this.mainVerV = mainVerV;
        this.ykqTextV = ykqTextV;
    }
}
