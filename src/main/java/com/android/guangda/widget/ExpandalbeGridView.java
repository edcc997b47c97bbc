/*
 * Inflates a layout holding two NoScrollGridViews and a divider image, then starts collapsed with
 * the divider shown and the second grid gone. While the expanded flag is true, dispatchDraw draws
 * an arrow bitmap over the children, which updateArrowRect places under the first grid's last
 * child at the top of the second grid.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.guangda.R;

public class ExpandalbeGridView extends RelativeLayout {
    Bitmap arrowBitmap;
    Rect arrowDstRect;
    Rect arrowSrcRect;
    Context context;
    boolean expanded = false;
    private NoScrollGridView firstGrid;
    private ImageView divider;
    private NoScrollGridView nextGrid;
    Paint paint = new Paint();

    public ExpandalbeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ui_expandable_gridview, this);
        this.firstGrid = (NoScrollGridView) findViewById(R.id.first_grid);
        this.nextGrid = (NoScrollGridView) findViewById(R.id.next_grid);
        this.divider = (ImageView) findViewById(R.id.divider);
        // collapse uses the three views found just above, so it must follow the findViewById
        // calls.
        collapse();
        this.arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.expand_arrow);
        // The source rectangle covers the whole bitmap, so drawBitmap scales all of it into
        // arrowDstRect.
        this.arrowSrcRect = new Rect(0, 0, this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight());
        this.arrowDstRect = new Rect(0, 0, 0, 0);
    }

    private void collapse() {
        this.divider.setVisibility(View.VISIBLE);
        this.nextGrid.setVisibility(View.GONE);
        this.expanded = false;
    }

    // Places the arrow under the last cell of the first grid, just above the next grid
    private void updateArrowRect() {
        // Needs firstGrid to hold at least one child.
        View lastChild = this.firstGrid.getChildAt(-1 + this.firstGrid.getChildCount());
        int i = lastChild.getLeft();
        int j = lastChild.getWidth() / 2 + i;
        int k = this.nextGrid.getTop();
        // Example: last child left 100 and width 60 give centre 130, so the arrow spans x 113 to
        // 147 and runs from 20 px above the second grid's top to 3 px below it.
        this.arrowDstRect.left = (j - 17);
        this.arrowDstRect.right = (j + 17);
        this.arrowDstRect.top = (k - 20);
        this.arrowDstRect.bottom = (3 + k);
    }

    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the arrow lands on top of them.
        super.dispatchDraw(canvas);
        if (this.expanded) {
            updateArrowRect();
            canvas.drawBitmap(this.arrowBitmap, this.arrowSrcRect, this.arrowDstRect, this.paint);
        }
    }
}
