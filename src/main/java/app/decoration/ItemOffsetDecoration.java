/*
 * Gives every RecyclerView item equal left, right and bottom insets and leaves the top at zero.
 * The size is read once from a dimension resource through AppMain.res() and truncated to whole
 * pixels. Both draw hooks are empty.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrevia.utils.AppMain;
import com.xxx.store.R;

/**
 * Adds the same gap on the left, right and bottom of every item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int offset;

    public ItemOffsetDecoration(Context context) {
        offset = (int) AppMain.res().getDimension(R.dimen.re_app_item_lrb_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no top inset, items stacked vertically are one offset apart. Side-by-side items are
        // two offsets apart, because one item's right inset and the next item's left inset add up.
        outRect.bottom = offset;
        outRect.left = offset;
        outRect.right = offset;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }
}
