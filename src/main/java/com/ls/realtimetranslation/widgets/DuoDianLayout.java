package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ls.realtimetranslation.R;

/**
 * The me page's header: a RelativeLayout filled with the title colour down to a curved lower edge.
 * The curve runs from (x1, y1) to (x3, y3), pulled towards (x2, y2), its y measured in the
 * layout's bottom band of 2 * y1 pixels, so its ends lie y1 above the bottom; DuoDianScrollView
 * bends it when the page is pulled down and let go.
 */
public class DuoDianLayout extends RelativeLayout {
    public int x1, y1, x2, y2, x3, y3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DuoDianLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the curved header would never be
        // painted.
        setWillNotDraw(false);
        paint.setColor(context.getResources().getColor(R.color.de_title_bg));
    }

    public void setxyr(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom band starts here. E.g. height 600 and y1 40 give top 520, so the curve starts
        // at y 560, 40 above the bottom.
        int top = getHeight() - 2 * y1;
        path.reset();
        // The filled shape runs down the x1 side from the top edge, along the curve, back up at
        // x3, and closes along the top.
        path.moveTo(x1, 0);
        path.lineTo(x1, top + y1);
        path.quadTo(x2, top + y2, x3, top + y3);
        path.lineTo(x3, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
