/*
 * A ScrollView whose content is at the top can be pulled down: the second child of its content
 * layout, a DuoDianLayout, follows the finger at 30% of its travel. On release the child animates
 * back with an overshoot. Once it is within 10 pixels of its resting top, a short two-stage
 * animation changes the middle value passed to setxyr from ly to ly/2 and back to ly, with both
 * end values held at the y1 read at the start. The resting bounds come from onLayout, and the
 * first setxyr values come from the screen width after inflation.
 */
package com.ls.realtimetranslation.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class DuoDianScrollView extends ScrollView {
    private RelativeLayout contentView;
    private DuoDianLayout changeView;

    /**
     * Resting bounds of changeView, refreshed on every layout. Drag offsets and the return
     * animation are measured from them.
     */
    private Rect originalRect = new Rect();
    /**
     * Set on ACTION_DOWN, or on a later move while both are false. Since isCanPullUp returns
     * false, only canPullDown can enable a drag.
     */
    boolean canPullDown = false;
    boolean canPullUp = false;
    /**
     * 是否移动了布局
     */
    boolean isMove = false;

    // 手指按下时的Y值
    private float startY;

    public DuoDianScrollView(Context context) {
        super(context);
    }

    public DuoDianScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets pingWith, the screen width in pixels. The other constructors
        // leave it at 0.
        pingWith = context.getResources().getDisplayMetrics().widthPixels;
    }

    public DuoDianScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DuoDianScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Base value for setxyr's middle arguments; ly/2 is the resting end value.
     */
    int ly = 100;
    int pingWith;

    /**
     * With ly 100 and a 1080-pixel screen this passes (0, 50, 540, 100, 1080, 52).
     */
    public void initcurvepanel() {
        if (changeView != null)
            changeView.setxyr(0, ly / 2, pingWith / 2, ly, pingWith, ly / 2 + 2);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("dddddddddddddddddd", "222222222222222222");
        // Expects the first child to be a RelativeLayout and its second child a DuoDianLayout.
        // Without children, contentView stays null and touches fall back to plain ScrollView
        // handling.
        if (getChildCount() > 0) {
            contentView = (RelativeLayout) getChildAt(0);
            if (contentView.getChildCount() > 1) {
                changeView = (DuoDianLayout) contentView.getChildAt(1);
                initcurvepanel();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changeView != null)
            originalRect.set(changeView.getLeft(), changeView.getTop(), changeView.getRight(), changeView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullUp = isCanPullUp();
                canPullDown = isCanPullDown();
                startY = ev.getY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMove) {
                    /** 布局回去的动画 */
                    ValueAnimator animator = ValueAnimator.ofInt(changeView.getTop(), originalRect.top);
                    animator.setDuration(300L);
                    animator.start();
                    animator.setInterpolator(new OvershootInterpolator(4));

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Moves the top to the animated value and the bottom by the same
                            // amount, keeping the height. For example, top 130, bottom 330 and
                            // value 120 give bottom 320.
                            changeView.layout(originalRect.left, (Integer) animation.getAnimatedValue(), originalRect
                                    .right, changeView.getBottom() + (Integer) animation.getAnimatedValue() - changeView.getTop());
                            Log.i("ssssssssssssssssss", animation.getAnimatedValue() + "===" + originalRect.top);
                            // Within 10 pixels of the resting top, the second animation on the
                            // setxyr values starts.
                            if (Math.abs(originalRect.top - (Integer) animation.getAnimatedValue()) <= 10) {
                                profileAnimator();
                            }

                        }
                    });

                    // Flags are cleared so the next gesture re-evaluates on ACTION_DOWN.
                    canPullDown = false;
                    canPullUp = false;
                    isMove = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Pulling is not possible yet: the flags are rechecked, the start point is moved
                // here, and this move is skipped.
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break;
                }
                // Example: start Y 200 and finger at 500 give scrollY 300, so mo is 90 and the
                // child is shifted 90 pixels down.
                int scrollY = (int) (ev.getY() - startY);

                boolean doResetLayout = false;

                // 可以上拉，并且手指在向上移动时，移动Layout
                if (canPullUp && scrollY < 0) {
                    doResetLayout = true;
                } else if (canPullDown && scrollY > 0) {
                    // 可以下拉，并且手指在向下移动时，才移动Layout
                    doResetLayout = true;
                } else if (canPullUp && canPullDown) {
                    doResetLayout = true;
                }
                if (doResetLayout) {
                    // 给Layout手指移动的偏移量
                    int mo = (int) (scrollY * 0.3);
                    // 手指位移小于750时才移动布局
                    if (scrollY < 750) {
                        // Shifted from the resting bounds, not the current ones, so each move sets
                        // an absolute offset. At scrollY 750 or more the child stays at its last
                        // position.
                        changeView.layout(originalRect.left, originalRect.top + mo, originalRect.right, originalRect
                                .bottom + mo);
                    }
                    // Set even when the 750 limit skipped the move, so release still animates
                    // back.
                    isMove = true;
                }

                break;

            default:
                break;
        }
        // Always forwarded, so the ScrollView keeps scrolling normally alongside the pull.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 是否可以上拉，始终不可以
     */
    private boolean isCanPullUp() {
        return false;
    }

    /**
     * 是否可以下拉：位于顶部或内容不足以填满可见区域
     */
    private boolean isCanPullDown() {
        // True when scrolled to the top or when the content's bottom lies above the visible
        // bottom.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }


    /**
     * y1 read when the animation starts, so both stages keep the same end values.
     */
    int ay1; // 俩点Y值

    private void profileAnimator() {
        ay1 = changeView.y1;
        // First stage: 100 down to 50 over 100 ms, with the default interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(ly, ly / 2);
        animator.setDuration(100L);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int as = (int) animation.getAnimatedValue();
                Log.i("ttttt", as + "=" + changeView.y1 + "=" + changeView.y3);

                changeView.setxyr(0, ay1, pingWith / 2, as, pingWith, ay1);
                // When the value reaches 50, a second animator runs from 50 back to 100 with a
                // mild overshoot, so the value can briefly exceed 100.
                if (as == ly / 2) {
                    Log.i("ttttttt", "start");

                    ValueAnimator animator = ValueAnimator.ofInt(ly / 2, ly);
                    animator.setDuration(100L);
                    animator.setInterpolator(new OvershootInterpolator(1));
                    animator.start();

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int as = (int) animation.getAnimatedValue();
                            Log.i("ttttt", as + "=" + changeView.y1 + "=" + changeView.y3);

                            changeView.setxyr(0, ay1, pingWith / 2, as, pingWith, ay1);
                        }
                    });
                }
            }
        });
    }
}
