/*
 * Draws five gray star shapes across the view and paints each in a second color for its share of
 * the rating, so 3.5 gives three full stars and half of the fourth. setStarRating stores the
 * rating and asks for a redraw, and onDraw rebuilds the shared star Path with starPath for each
 * slot before drawing it.
 */
package com.alrevia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the rating.
 */
public class StarBarView extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot is square, limited by the height or by a fifth of the width: a 200x30 view
        // gets 30 px stars, a 100x30 view 20 px.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            starPath(i * size + size / 2, getHeight() / 2f, size / 2);
            paint.setColor(Color.GRAY);
            canvas.drawPath(star, paint);
            // Clamped to 0..1; for rating 3.5 stars 0-2 get 1, star 3 gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of the slot fills that fraction of the star from the
                // left; save and restore remove the clip before the next star.
                canvas.clipRect(i * size, 0, i * size + size * fill, getHeight());
                paint.setColor(0xFFFFC107);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Ten points alternate between the outer radius and 0.45 of it, 36 degrees apart, starting
     * straight up at -90 degrees.
     */
    private void starPath(float cx, float cy, float r) {
        star.reset();
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
            if (p == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
