package com.alrevia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.xxx.store.R;

/**
 * A button that shows its label, or the percent and a bar while a download runs.
 */
public class DownloadProgressButton extends Button {
    private final Paint paint = new Paint();
    private CharSequence label = "";
    private int progress = -1;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.progress));
    }

    public void setLabel(CharSequence label) {
        this.label = label;
        if (progress < 0) setText(label);
    }

    /**
     * A negative progress ends the download display and shows the label again.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setText(progress < 0 ? label : progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 0) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
