/*
 * Swipe-to-close container driven by its own touch listener. A press records where the finger went
 * down, each move scrolls the parent to follow the finger, and release animates the parent's
 * scroll either to -width or back to 0. The listener fires only when a finishing slide has ended.
 */
package com.dortanor.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Page that follows a swipe to the right. Released past a third of its width it slides out and
 * then calls the listener; a shorter swipe springs back. It moves by scrolling its parent, so its
 * own background moves with it. Set it as its own OnTouchListener.
 */
public class SlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    public interface SlidingFinishListener {
        void onSlidingFinish();
    }

    private SlidingFinishListener listener;
    /**
     * Raw screen x of the last ACTION_DOWN. Raw coordinates don't shift while the parent scrolls
     * this view under the finger.
     */
    private float downX;

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlidingFinishListener(SlidingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scrolling the parent moves this layout as a whole, background included.
        View parent = (View) getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move to the right drags the page.
                parent.scrollTo((int) -Math.max(0, event.getRawX() - downX), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL never finishes. With a width of 900, a 300 px swipe finishes and a 299 px
                // swipe springs back.
                boolean finish = event.getAction() == MotionEvent.ACTION_UP
                        && event.getRawX() - downX >= getWidth() / 3f;
                // A negative scrollX shows the content shifted right, so -getWidth() moves the
                // page fully off screen.
                slideTo(parent, finish ? -getWidth() : 0, finish);
                break;
        }
        // Consuming every event keeps the gesture's later MOVE and UP events coming to this
        // listener.
        return true;
    }

    private void slideTo(final View parent, int scrollX, final boolean finish) {
        // Starts from the current scroll, so the slide continues from where the finger let go. It
        // takes 250 ms whatever the distance.
        ValueAnimator animator = ValueAnimator.ofInt(parent.getScrollX(), scrollX);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                parent.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after the slide has ended, so the listener sees the page already off
                // screen.
                if (finish && listener != null) {
                    listener.onSlidingFinish();
                }
            }
        });
        animator.start();
    }
}
