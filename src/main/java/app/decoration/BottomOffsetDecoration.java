/*
 * Reserves a bottom gap under each RecyclerView item except the last adapter item. The gap is read
 * once from a dimension resource and truncated to whole pixels. Both draw hooks are empty, so only
 * spacing changes.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xxx.store.R;

/**
 * Adds a bottom gap below every child except the last one.
 */
public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
    private int offset;

    public BottomOffsetDecoration(Context context) {
        offset = (int) context.getResources().getDimension(R.dimen.kind_bottom_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions are zero-based, so with 5 items only position 4 satisfies 4 + 1 == 5 and gets
        // no gap.
        if (parent.getChildAdapterPosition(view) + 1 != state.getItemCount()) {
            outRect.bottom = offset;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }
}
