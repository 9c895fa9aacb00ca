/*
 * A custom view driven by one repeating ValueAnimator. Each update stores the animated value in
 * fraction and redraws. Each repeat moves index to the next drawable. onDraw turns fraction into
 * the icon's height and the shadow's width. start replaces any running animator, and detaching
 * from the window stops it.
 */
package com.dortanor.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading animation: the added icons take turns bouncing over an oval shadow, one bounce each,
 * until stop() is called. The shadow shrinks as the icon rises.
 */
public class BounceLoadingView extends View {
    private final List<Drawable> drawables = new ArrayList<>();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    /**
     * Read only when start builds the animator, so a change takes effect at the next start.
     */
    private int duration = 800;
    /**
     * Position in drawables of the icon now bouncing. It is kept across stop and start, so a
     * restart continues with the same icon.
     */
    private int index;
    private float fraction;
    private ValueAnimator animator;

    public BounceLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawable(int resId) {
        // Icons can be added while the animation runs; the modulo in the repeat listener picks
        // them up at the next bounce.
        drawables.add(getResources().getDrawable(resId));
    }

    /**
     * Time of one bounce in milliseconds.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
    }

    public void start() {
        // Stopping first keeps a single animator writing fraction, even when start is called
        // twice.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The next icon takes the next bounce.
                if (!drawables.isEmpty()) {
                    // Wraps around. With three icons, index runs 0, 1, 2, 0.
                    index = (index + 1) % drawables.size();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // After cancel, fraction keeps its last value and nothing invalidates, so the view
            // stays frozen on that frame until the next start.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawables.isEmpty()) {
            return;
        }
        // The icon is square and no wider than the view or taller than half its height. Example: a
        // 100x120 view gives size 60, shadowHeight 10 and jump 50.
        int size = Math.min(getWidth(), getHeight() / 2);
        float shadowHeight = size / 6f;
        float jump = getHeight() - size - shadowHeight;
        // 0 on the ground at both ends of the bounce, 1 at the top.
        float height = (float) Math.sin(Math.PI * fraction);
        float centerX = getWidth() / 2f;
        // The shadow's half-width shrinks from size/2 on the ground to size/4 at the top, e.g.
        // from 30 to 15 when size is 60.
        float shadowHalf = size / 2f * (1 - height / 2);
        shadowRect.set(centerX - shadowHalf, getHeight() - shadowHeight,
                centerX + shadowHalf, getHeight());
        canvas.drawOval(shadowRect, shadowPaint);
        // top moves from jump down to 0 as height rises. With jump 50, the icon sits on the shadow
        // at top 50 on the ground and touches the view's top edge at fraction 0.5.
        int top = (int) (jump - jump * height);
        Drawable drawable = drawables.get(index);
        drawable.setBounds((int) (centerX - size / 2f), top, (int) (centerX + size / 2f), top + size);
        drawable.draw(canvas);
    }
}
