/*
 * Inflates a bottom menu of four clickable items, each paired with a marker view, and tracks which
 * item is selected. setSelectedIndex moves the selected state from the previous item to the new
 * one. setItemVisible shows or removes a marker and records this in a static array shared by every
 * instance. setButtonClickListener gives all four items one listener.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.guangda.R;

public class CustomBottomLayout extends LinearLayout {

    /**
     * Five slots, of which only the first four are filled; setSelectedIndex treats index 4 as a
     * selection with no item to highlight.
     */
    LinearLayout[] buttons;
    View[] buttonImages;

    Context context;

    int selectedIndex = -1;

    /**
     * One flag per marker, 1 when shown and 0 when removed; because it is static, it is shared by
     * all instances and outlives any one layout.
     */
    public static int[] itemVisibleFlags = new int[4];

    public CustomBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.ui_bottom_menu, this);
        this.context = context;
        buttons = new LinearLayout[5];
        buttonImages = new View[4];

        buttons[0] = (LinearLayout) view.findViewById(R.id.bottom_menu_button1);
        buttons[1] = (LinearLayout) view.findViewById(R.id.bottom_menu_button2);
        buttons[2] = (LinearLayout) view.findViewById(R.id.bottom_menu_button3);
        buttons[3] = (LinearLayout) view.findViewById(R.id.bottom_menu_button4);

        buttonImages[0] = view.findViewById(R.id.bottom_menu_button1_img);
        buttonImages[1] = view.findViewById(R.id.bottom_menu_button2_img);
        buttonImages[2] = view.findViewById(R.id.bottom_menu_button3_img);
        buttonImages[3] = view.findViewById(R.id.bottom_menu_button4_img);
    }

    /**
     * 获取当前选择的tab的下标，-1代表没有选中任何tab
     *
     * @return 当前选择的tab的下标，-1代表没有选中任何tab
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选中的tab的下标
     *
     * @param index 选中的tab下标
     */
    public void setSelectedIndex(int index) {
        // Index 4 clears the current highlight and records 4 without selecting anything, since
        // buttons[4] is never set.
        if (index == 4) {
            if (selectedIndex != -1)
                buttons[selectedIndex].setSelected(false);
            selectedIndex = index;
        } else {
            // An index outside 0..4 throws here; the exception is printed and selectedIndex keeps
            // its old value, although the previous item may already have been deselected.
            try {
                if (selectedIndex != -1)
                    buttons[selectedIndex].setSelected(false);
                buttons[index].setSelected(true);
                selectedIndex = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置子控件是否可见
     *
     * @param itemIndex 子控件下标
     * @param visible   是否可见
     */
    public void setItemVisible(int itemIndex, boolean visible) {
        // Indexes outside 0..3 are ignored.
        if (itemIndex < 0 || itemIndex > buttonImages.length - 1)
            return;

        // GONE rather than INVISIBLE also frees the marker's space in the layout.
        if (visible) {
            buttonImages[itemIndex].setVisibility(View.VISIBLE);
            itemVisibleFlags[itemIndex] = 1;
        } else {
            buttonImages[itemIndex].setVisibility(View.GONE);
            itemVisibleFlags[itemIndex] = 0;
        }
    }


    /**
     * 设置子控件的点击事件回调
     *
     * @param buttonClickListener 点击事件回调对象
     */
    public void setButtonClickListener(OnClickListener buttonClickListener) {
        // Every item gets the same listener, so the listener has to tell them apart by the clicked
        // view, for example by its id.
        buttons[0].setOnClickListener(buttonClickListener);
        buttons[1].setOnClickListener(buttonClickListener);
        buttons[2].setOnClickListener(buttonClickListener);
        buttons[3].setOnClickListener(buttonClickListener);
    }
}
