/*
 * Shows one row of a table of index quotes (label, value, change, rate) in four text views. The
 * table lives in the static arrays AppState.flashTexts and flashColors, so every FlashIndex shares
 * it. allocate creates both arrays, setData stores raw numbers and formats them into a row through
 * fillRow, and refresh copies the row chosen by setId into the views. allocate must run before
 * setData, since fillRow writes into existing rows.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.util.NumberFormatter;

public class FlashIndex extends LinearLayout {
    private int base;
    private int decimals;
    private String label;
    private TextView labelView;
    private int scale;
    private int selectedIndex = 0;
    /**
     * -1 means no row shown yet, so the first refresh after construction copies row selectedIndex.
     */
    private int shownIndex = -1;
    private TextView changeView;
    private TextView rateView;
    private TextView valueView;
    private int value;

    public FlashIndex(Context context) {
        this(context, null);
    }

    public FlashIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a WindowsManager; the layout it inflates is this view's only child,
        // which onLayout and onMeasure size.
        LinearLayout layout = (LinearLayout) ((WindowsManager) context).inflateView(R.layout.flashele_layout);
        addView(layout);
        this.labelView = ((TextView) layout.findViewById(R.id.flashindex_tv1));
        this.valueView = ((TextView) layout.findViewById(R.id.flashindex_tv2));
        this.changeView = ((TextView) layout.findViewById(R.id.flashindex_tv3));
        this.rateView = ((TextView) layout.findViewById(R.id.flashindex_tv4));
        float density = context.getResources().getDisplayMetrics().density;
        // AppState.largeFontSize is divided by display density and truncated, because setTextSize takes
        // scaled units.
        this.labelView.setTextSize((int) (AppState.largeFontSize / density));
        this.valueView.setTextSize((int) (AppState.largeFontSize / density));
        this.changeView.setTextSize((int) (AppState.largeFontSize / density));
        this.rateView.setTextSize((int) (AppState.largeFontSize / density));
        // flashColors is expected to exist whenever flashTexts does, as allocate creates both
        // together.
        if ((AppState.flashTexts != null) && (AppState.flashTexts.length > 0)) {
            this.labelView.setText(AppState.flashTexts[this.selectedIndex][0]);
            this.valueView.setText(AppState.flashTexts[this.selectedIndex][1]);
            this.valueView.setTextColor(AppState.flashColors[this.selectedIndex][1]);
            this.changeView.setText(AppState.flashTexts[this.selectedIndex][2]);
            this.changeView.setTextColor(AppState.flashColors[this.selectedIndex][2]);
            this.rateView.setText(AppState.flashTexts[this.selectedIndex][3]);
            this.rateView.setTextColor(AppState.flashColors[this.selectedIndex][3]);
        }
    }

    public int getCount() {
        if (AppState.flashTexts == null) {
            return 0;
        }
        return AppState.flashTexts.length;
    }

    public void allocate(int count) {
        // Replaces any earlier table, dropping its rows; new rows stay null until fillRow writes
        // them.
        AppState.flashTexts = new String[count][4];
        AppState.flashColors = new int[count][4];
    }

    public void setData(String label, int decimals, int value, int base, int scale, int row) {
        this.label = label;
        this.decimals = decimals;
        this.value = value;
        this.base = base;
        // A zero value means no quote; fillRow then writes dashes for value and change.
        if (this.value == 0) {
            this.base = 0;
        }
        this.scale = scale;
        fillRow(row);
    }

    public void refresh() {
        // Skips the update when the selected row is already shown, so new data that fillRow writes
        // into that same row does not reach the views until selectedIndex changes.
        if ((AppState.flashTexts != null) && (this.selectedIndex < AppState.flashTexts.length) && (this.selectedIndex != this.shownIndex)) {
            this.labelView.setText(AppState.flashTexts[this.selectedIndex][0]);
            this.valueView.setText(AppState.flashTexts[this.selectedIndex][1]);
            this.valueView.setTextColor(AppState.flashColors[this.selectedIndex][1]);
            this.changeView.setText(AppState.flashTexts[this.selectedIndex][2]);
            this.changeView.setTextColor(AppState.flashColors[this.selectedIndex][2]);
            this.rateView.setText(AppState.flashTexts[this.selectedIndex][3]);
            this.rateView.setTextColor(AppState.flashColors[this.selectedIndex][3]);
            this.shownIndex = this.selectedIndex;
            postInvalidate();
        }
    }

    public void fillRow(int row) {
        AppState.flashTexts[row][0] = this.label;
        // The label always gets the same fixed colour.
        AppState.flashColors[row][0] = -256;
        if (this.value != 0) {
            AppState.flashTexts[row][1] = String.valueOf(this.value);
            // Drops the last decimals digits of the raw integer: value 123456 with decimals 2
            // shows 1234.
            AppState.flashTexts[row][1] = AppState.flashTexts[row][1].substring(0, -this.decimals + AppState.flashTexts[row][1].length());
            // Value and change share the colour NumberFormatter.colorOf picks from value against
            // base; the change text is value minus base passed through formatPrice with decimals.
            AppState.flashColors[row][1] = NumberFormatter.colorOf(this.value, this.base);
            AppState.flashTexts[row][2] = String.valueOf(this.value - this.base);
            AppState.flashTexts[row][2] = NumberFormatter.formatPrice(this.value - this.base, this.decimals);
            AppState.flashColors[row][2] = AppState.flashColors[row][1];
        } else {
            AppState.flashTexts[row][1] = "-";
            AppState.flashTexts[row][2] = "-";
            AppState.flashColors[row][1] = -16711681;
            AppState.flashColors[row][2] = AppState.flashColors[row][1];
        }
        if (this.scale == 0) {
            AppState.flashTexts[row][3] = "-";
            AppState.flashColors[row][3] = -16711681;
        } else {
            AppState.flashTexts[row][3] = String.valueOf(this.scale);
            AppState.flashColors[row][3] = -16711681;
            // A scale of up to four digits becomes a fraction padded to four places, so 123 gives
            // 0.0123; longer values lose their last four digits, so 1234567 gives 123. The 亿
            // suffix follows either way.
            if (AppState.flashTexts[row][3].length() <= 4) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("0.");
                for (int i = AppState.flashTexts[row][3].length(); i < 4; i++) {
                    buffer.append('0');
                }
                buffer.append(AppState.flashTexts[row][3]);
                AppState.flashTexts[row][3] = buffer.toString();
            } else {
                AppState.flashTexts[row][3] = AppState.flashTexts[row][3].substring(0, -4 + AppState.flashTexts[row][3].length());
            }
            if (!AppState.flashTexts[row][3].equals("-")) {
                String[] rowTexts = AppState.flashTexts[row];
                rowTexts[3] = (rowTexts[3] + "亿");
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inflated layout is stretched over the whole view, ignoring LinearLayout's own
        // placement.
        View child = getChildAt(0);
        if (child.getVisibility() != View.GONE) {
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child is measured with this view's own specs after LinearLayout's pass.
        getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setId(int id) {
        // View.setId is not called, so the id picks a row of the shared table rather than becoming
        // the view's id; refresh applies it.
        this.selectedIndex = id;
    }
}
