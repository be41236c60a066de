/*
 * Draws a round usage gauge: an inner ring, a percentage with a label under it, and a circle of
 * tick marks with dots whose first ticks are recoloured up to the current progress. Sizes,
 * colours, tick count, max and starting progress come from the loading_jh XML attributes, and the
 * paints are built once from them in the constructors. onMeasure stores the size that onDraw uses
 * for the centre and radii. setProgress, setMax and startAnimation change the values onDraw reads
 * and request a redraw. setLoop and setRecovery each clear the other flag.
 */
package com.ls.realtimetranslation.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;

public class MemoryCircleView extends View {
    public int bgPaintColor;
    public int beforePaintColor;    // 圆弧的颜色
    public Paint bfPaint;  // 前端画笔
    /**
     * Stroke width of the tick paints, four dp by default.
     */
    public int paintBold;//弧度变粗
    /**
     * Stroke width in pixels of the inner ring.
     */
    public int ringWidth = 2;
    /**
     * circleWidth1 and circleWidth2 serve as dot radii in onDraw, the larger one for every third
     * tick.
     */
    public int circleWidth1 = 2;
    public int circleWidth2 = 4;
    public Paint bgPaint;  // 后端面笔
    /**
     * Number of ticks around the circle, 30 by default. The angle step is 360 / lines with integer
     * division.
     */
    public int lines;    // 线的数量
    public int mHeight;
    public int mWidth;
    /**
     * Divisor in onDraw's two calculations, so it must not be zero, or the integer division throws
     * ArithmeticException.
     */
    public int max;// 最大进度
    public Paint ringPaint;
    public int progress;// 当前进度
    public Paint circlePaint1, circlePaint2;
    public int lineLength; // 线的长度
    public boolean isLoop = false;
    /**
     * When set, a progress of exactly 100 is drawn as 0.
     */
    public boolean isRecovery = false;

    /**
     * Converts dp to pixels with the application's density, rounding to nearest: 4 dp at density
     * 2.625 gives 10.5 + 0.5, which is 11.
     */
    public int dip2px(float dpValue) {
        final float scale = ZZApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * UNSPECIFIED gives the default, and AT_MOST or EXACTLY take the offered size. A wrap_content
     * view therefore fills the space its parent allows.
     */
    private int getViewSize(int defaultSize, int measureSpec) {
        int viewSize = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                viewSize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                viewSize = size;
                break;
        }
        return viewSize;
    }

    /**
     * Runs after loadAttrs, because every colour and width here comes from those fields.
     */
    private void initPaint() {
        // 初始后端画笔
        bgPaint = new Paint();
        bgPaint.setColor(bgPaintColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(paintBold);
        bgPaint.setStrokeJoin(Paint.Join.BEVEL);
        bgPaint.setStrokeCap(Paint.Cap.SQUARE);//矩形

        // 初始前端画笔
        bfPaint = new Paint();
        bfPaint.setColor(beforePaintColor);
        bfPaint.setAntiAlias(true);
        bfPaint.setStrokeWidth(paintBold);
        bfPaint.setStrokeJoin(Paint.Join.BEVEL);
        bfPaint.setStrokeCap(Paint.Cap.SQUARE);//矩形

        // 初始前端点的画笔
        circlePaint1 = new Paint();
        circlePaint1.setColor(beforePaintColor);
        circlePaint1.setAntiAlias(true);
        circlePaint1.setStrokeWidth(circleWidth1);

        // 初始前端点的画笔
        circlePaint2 = new Paint();
        circlePaint2.setColor(beforePaintColor);
        circlePaint2.setAntiAlias(true);
        circlePaint2.setStrokeWidth(circleWidth2);

        // 初始化圆环画笔
        ringPaint = new Paint();
        ringPaint.setColor(beforePaintColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeJoin(Paint.Join.MITER);//尖锐边缘
        ringPaint.setStrokeCap(Paint.Cap.SQUARE);//矩形
        ringPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dip2px(23));

        textPaint2 = new Paint();
        textPaint2.setColor(textColor2);
        textPaint2.setAntiAlias(true);
        textPaint2.setTextAlign(Paint.Align.CENTER);
        textPaint2.setTextSize(dip2px(13));

    }

    private void loadAttrs(Context context, AttributeSet attrs) {
        // Attributes that are missing, including every one when attrs is null, fall back to the
        // defaults given below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.loading_jh);
        paintBold = ta.getDimensionPixelSize(R.styleable.loading_jh_paintBold, dip2px(4));
        lineLength = ta.getDimensionPixelSize(R.styleable.loading_jh_lineLength, dip2px(4));
        bgPaintColor = ta.getColor(R.styleable.loading_jh_bgPaintColor, Color.parseColor("#bbbbbb"));
        beforePaintColor = ta.getColor(R.styleable.loading_jh_beforePaintColor, Color.parseColor("#1890FF"));
        lines = ta.getInt(R.styleable.loading_jh_lines, 30);
        max = ta.getInt(R.styleable.loading_jh_max, 100);
        progress = ta.getInt(R.styleable.loading_jh_progress, 0);
        textColor = ta.getColor(R.styleable.loading_jh_textColor, Color.parseColor("#333333"));
        textColor2 = ta.getColor(R.styleable.loading_jh_textColor2, Color.parseColor("#666666"));
        ta.recycle();

    }

    public MemoryCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttrs(context, attrs);
        initPaint();
    }

    public MemoryCircleView(Context context) {
        // With no attributes every value takes its default.
        this(context, null);
    }

    public MemoryCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(context, attrs);
        initPaint();
    }

    public Paint textPaint;
    public Paint textPaint2;
    public int textColor;
    public int textColor2;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recovery mode turns a full gauge back to empty; other values pass through unchanged.
        progress = progress == 100 && isRecovery ? 0 : progress;

        // 中心位置
        int centerX = mWidth / 2;
        int centerY = mHeight / 2;
        // 刻度半径
        int dialScaleRadius = centerX - 5;
        int dialScaleRadius2 = centerX - dip2px(10);


        // 进度圆环
        canvas.drawCircle(centerX, centerY, dialScaleRadius - dip2px(18), ringPaint);


        // Integer percentage of max: progress 37 with max 200 shows 18%.
        canvas.drawText(((progress * 100) / max) + "%", centerX, centerY + 5, textPaint);

        canvas.drawText("使用占比", centerX, centerY + dip2px(20), textPaint2);


        // A half turn first makes the tick drawn at the top of the canvas land at the bottom, so
        // tick 0 starts there.
        canvas.rotate(-180, centerX, centerY);
        for (int i = 0; i < lines; i++) {
            // 进度刻度
            canvas.drawLine(centerX, centerY - dialScaleRadius2, centerX, (centerY - dialScaleRadius2 + lineLength), bgPaint);
            // 刻度圆点
            canvas.drawCircle(centerX, centerY - dialScaleRadius, i % 3 == 0 ? circleWidth2 : circleWidth1, circlePaint1);
            // With 30 lines the step is 12 degrees and 30 steps make a full turn, so the next loop
            // starts from tick 0 again. A count that does not divide 360 leaves a gap.
            canvas.rotate(360 / lines, centerX, centerY);

        }
        // Ticks to recolour, counting from tick 0: progress 50, max 100, 30 lines gives 15 + 1 =
        // 16, and progress 0 still colours one tick.
        int currentCount = ((this.progress) * lines / max) + 1;
        for (int i = currentCount; i > 0; i--) {
            canvas.drawLine(centerX, centerY - dialScaleRadius2, centerX, (centerY - dialScaleRadius2 + lineLength), bfPaint);
            canvas.rotate(360 / lines, centerX, centerY);
        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for onDraw; 100 px is used only when the parent places no limit.
        mWidth = getViewSize(100, widthMeasureSpec);
        mHeight = getViewSize(100, heightMeasureSpec);


    }


    public void setLoop(boolean loop) {
        // Loop and recovery are exclusive: turning either one on through its setter clears the
        // other.
        isRecovery = false;
        isLoop = loop;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * 设置当前进度值     此方法必须在UI线程中调用
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRecovery(boolean recovery) {
        isLoop = false;
        isRecovery = recovery;
    }

    /**
     * 起始角度数值,结束角度数值,持续时间
     *
     * @param beginValue
     * @param finalValue
     * @param duration
     */
    public void startAnimation(int beginValue, final int finalValue, int duration) {
        // Animates linearly from beginValue to finalValue over duration milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(beginValue, finalValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(progress);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into progress and requests a
                // redraw, so the gauge follows the animation.
                progress = (int) animation.getAnimatedValue();
                if (progress == 100 && isLoop) {

                }
                invalidate();
            }
        });

        valueAnimator.start();
    }


    public void stopLoading() {
        isRecovery = false;
        isLoop = false;

        // Because invalidate only schedules a redraw, the next frame shows the last value, 0.
        progress = 100;
        invalidate();
        progress = 0;
        invalidate();

    }
}
