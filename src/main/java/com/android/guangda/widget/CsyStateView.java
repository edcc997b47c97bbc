/*
 * Shows an image with an arrow drawable placed over one of five equal columns across the padded
 * width. selectedPosition picks the column, with 1 marking the first, and any value of 0 or below
 * hides the arrow; onSizeChanged supplies the width that onDraw divides.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.guangda.AppState;
import com.android.guangda.R;

public class CsyStateView extends ImageView {

    private int viewWidth;
    private int viewHeight;

    private int selectedPosition = -1;
    /**
     * Arrow size in dp, multiplied by density in the constructor and truncated to whole pixels.
     */
    private int arrowWidth = 30;
    private int arrowHeight = 35;

    private Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_csy_arrow);

    public CsyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(10, 5, 10, 0);
        arrowWidth *= AppState.density;
        arrowHeight *= AppState.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selectedPosition > 0) {
            int divisionWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) /
                    5;
            int offsetX = getPaddingLeft() + divisionWidth / 2;

            // Centres the arrow on column selectedPosition; with a width of 500, padding of 10 and
            // a 60-pixel arrow, position 3 lands at 10 + 48 + 192 - 30 = 220.
            int arrowOffsetX = offsetX + divisionWidth * (selectedPosition - 1)
                    - arrowWidth / 2;
            arrowDrawable.setBounds(arrowOffsetX, 0, arrowWidth + arrowOffsetX, arrowHeight);
            arrowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
