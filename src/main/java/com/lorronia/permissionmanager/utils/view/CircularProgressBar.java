/*
 * Draws a ring-shaped progress indicator: a filled disc, a full "unfinished" ring on top of it,
 * and a "finished" arc whose length is the progress as a share of 100. The constructor reads XML
 * attributes into the fields and builds the three Paints that onDraw reuses on every frame.
 * onMeasure forces a square size and fills the shared bounds oval that all three drawing calls
 * use. Each setter changes both the field and its Paint, then redraws. animateProgress moves the
 * value gradually by letting ObjectAnimator call setProgress.
 */
package com.lorronia.permissionmanager.utils.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorronia.permissionmanager.R;

public class CircularProgressBar extends View {
    private int finishedProgressColor = Color.BLACK;
    private int unfinishedProgressColor = Color.GRAY;
    private int backgroundColor = Color.TRANSPARENT;

    /**
     * Field initializers run after super() returns, so getResources() is usable here; these
     * dimension defaults apply only when the XML omits the width attributes.
     */
    private float finishedStrokeWidth = getResources().getDimension(R.dimen.default_finished_progress_width);
    private float unfinishedStrokeWidth = getResources().getDimension(R.dimen.default_unfinished_progress_width);

    /**
     * A percentage: 0 draws no finished arc and 100 draws a full circle; setProgress stores
     * anything above 100 as 100.
     */
    private float progress = 0;
    /**
     * drawArc measures degrees clockwise from 3 o'clock, so -90 starts the finished arc at 12
     * o'clock.
     */
    private int startAngle = -90;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private Paint backgroundPaint;
    /**
     * One oval shared by the disc, the ring and the arc; it is empty until onMeasure sets it, so
     * nothing shows before the first measure pass.
     */
    private RectF bounds;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Must finish before any setter or onDraw runs, because it creates the bounds and all three
     * Paints that those methods use.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        bounds = new RectF();

        // Each read falls back to the field's current value when the attribute is absent.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularProgressBar,
                0, 0);

        // The finally block recycles the TypedArray even if a read throws.
        try {
            progress = attributes.getFloat(
                    R.styleable.CircularProgressBar_cpb_progress, progress);
            startAngle = attributes.getInt(
                    R.styleable.CircularProgressBar_cpb_start_angle,
                    startAngle
            );
            finishedStrokeWidth = attributes.getDimension(
                    R.styleable.CircularProgressBar_cpb_finished_stroke_width,
                    finishedStrokeWidth
            );
            unfinishedStrokeWidth = attributes.getDimension(
                    R.styleable.CircularProgressBar_cpb_unfinished_stroke_width,
                    unfinishedStrokeWidth
            );
            // Colours are read as packed ARGB ints, the same form Paint.setColor takes.
            backgroundColor = attributes.getInt(
                    R.styleable.CircularProgressBar_cpb_background_color,
                    backgroundColor
            );
            finishedProgressColor = attributes.getInt(
                    R.styleable.CircularProgressBar_cpb_finished_color,
                    finishedProgressColor
            );
            unfinishedProgressColor = attributes.getInt(
                    R.styleable.CircularProgressBar_cpb_unfinished_color,
                    unfinishedProgressColor
            );
        } finally {
            attributes.recycle();
        }

        // The Paints are built only after every attribute is read, so they use the final colours
        // and widths. The fill paint colours the whole disc, and the two stroke paints draw only
        // outlines.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unfinishedPaint.setColor(unfinishedProgressColor);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);

        finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishedPaint.setColor(finishedProgressColor);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);
    }

    /**
     * ObjectAnimator finds setProgress and getProgress by the name "progress". With one target
     * value it starts from getProgress(), and each frame calls setProgress, which redraws.
     * Renaming either method would stop the animation without any error.
     */
    public void animateProgress(float progress, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFinishedProgressColor() {
        return finishedProgressColor;
    }

    public float getFinishedStrokeWidth() {
        return finishedStrokeWidth;
    }

    public float getProgress() {
        return progress;
    }

    public int getUnfinishedProgressColor() {
        return unfinishedProgressColor;
    }

    public float getUnfinishedStrokeWidth() {
        return unfinishedStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background
        canvas.drawOval(bounds, backgroundPaint);

        // Draw the unfinished progress
        canvas.drawOval(bounds, unfinishedPaint);

        // Draw the finished progress
        float sweepAngle = (progress * 360 / 100);
        // useCenter=false draws only the stroked arc, not a pie wedge. For example, progress 25
        // gives 25*360/100 = 90, a quarter circle clockwise from startAngle.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, finishedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        int minimumHeight = getSuggestedMinimumHeight();
        int preferredHeight = getDefaultSize(minimumHeight, heightMeasureSpec);

        int minimumWidth = getSuggestedMinimumWidth();
        int preferredWidth = getDefaultSize(minimumWidth, widthMeasureSpec);

        // The smaller side wins so the circle always fits; a 300x200 slot measures as 200x200.
        int size = Math.min(preferredWidth, preferredHeight);
        setMeasuredDimension(size, size);

        // The inset uses the thicker stroke so that neither ring is clipped at the view edge.
        float maxStrokeWidth = (finishedStrokeWidth > unfinishedStrokeWidth) ? finishedStrokeWidth : unfinishedStrokeWidth;

        // Strokes are centred on the path, so the oval is inset by half the thicker stroke. For
        // example, size=100 and stroke 10 gives bounds 5..95, keeping the ring inside the view.
        bounds.set(maxStrokeWidth / 2f, maxStrokeWidth / 2f, size - (maxStrokeWidth / 2f), size - (maxStrokeWidth / 2f));
    }

    /**
     * Overrides View.setBackgroundColor without calling super, so it recolours only the disc drawn
     * in onDraw, not the View's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setFinishedProgressColor(int color) {
        this.finishedProgressColor = color;
        finishedPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    /**
     * requestLayout is needed because onMeasure computes the bounds inset from the stroke widths.
     */
    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
        finishedPaint.setStrokeWidth(finishedStrokeWidth);
        requestLayout();
        invalidate();
    }

    public void setProgress(float progress) {
        // Only the upper end is limited: 150 becomes 100 (a full circle), and lower values are
        // stored as given.
        this.progress = progress > 100 ? 100 : progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Animates over 1500 ms with the decelerating curve used by animateProgress.
        animateProgress(progress, 1500 /* default duration */);
    }

    public void setUnfinishedProgressColor(int color) {
        this.unfinishedProgressColor = color;
        unfinishedPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setUnfinishedStrokeWidth(float unfinishedStrokeWidth) {
        this.unfinishedStrokeWidth = unfinishedStrokeWidth;
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
        requestLayout();
        invalidate();
    }
}
