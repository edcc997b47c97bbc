/*
 * Supplies the rows of the decision submenu from three parallel arrays of icon index, title and
 * subtitle. getView inflates the row layout only when no recycled view is given. It keeps the
 * icon, title and subtitle views in a SubMenuViewHolder stored as the row's tag. Icons are looked
 * up by index in the owning DecisionSystem's bitmaps array, and the top padding comes from its
 * itemMargin, so that activity must have both ready before the list draws.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.NumberFormatter;

class DecisionSubMenuAdapter
extends BaseAdapter {
    final DecisionSystem decisionSystem;
    private Context context;
    /**
     * Indexes into decisionSystem.bitmaps, not drawable resource ids.
     */
    private int[] icons;
    private LayoutInflater inflater;
    private String[] subtitles;
    private String[] titles;

    public DecisionSubMenuAdapter(DecisionSystem decisionSystem, Context context, int[] icons, String[] titles, String[] subtitles) {
        this.decisionSystem = decisionSystem;
        this.context = context;
        this.icons = icons;
        this.titles = titles;
        this.subtitles = subtitles;
        this.inflater = LayoutInflater.from((Context)this.context);
    }

    public int getCount() {
        // The row count comes from subtitles alone; icons and titles must have at least as many
        // entries, or getView throws ArrayIndexOutOfBoundsException.
        return this.subtitles.length;
    }

    public Object getItem(int position) {
        // Items are identified by position only; the boxed position is returned.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        SubMenuViewHolder subMenuViewHolder;
        // A holder is built only for a newly inflated row; recycled rows bring theirs back through
        // the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.submenulist_ele, null);
            subMenuViewHolder = new SubMenuViewHolder(this.decisionSystem);
            subMenuViewHolder.iconView = (ImageView)view.findViewById(R.id.SubMenu_ImageView);
            subMenuViewHolder.titleView = (TextView)view.findViewById(R.id.SubMenu_TextView);
            subMenuViewHolder.subtitleView = (TextView)view.findViewById(R.id.SubMenu_TextView2);
            subMenuViewHolder.iconView.setPadding(0, this.decisionSystem.itemMargin, 0, 0);
            subMenuViewHolder.titleView.setPadding(0, this.decisionSystem.itemMargin, 0, 0);
            // Gravity value 3 is Gravity.LEFT.
            subMenuViewHolder.subtitleView.setGravity(3);
            view.setTag((Object)subMenuViewHolder);
        } else {
            subMenuViewHolder = (SubMenuViewHolder)view.getTag();
        }
        // Every row field is set on each call, because a recycled view still shows the previous
        // row's content.
        subMenuViewHolder.iconView.setImageBitmap(this.decisionSystem.bitmaps[this.icons[position]]);
        subMenuViewHolder.titleView.setText((CharSequence)this.titles[position]);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the base size is divided by density before being
        // applied as dp.
        subMenuViewHolder.titleView.setTextSize(1, NumberFormatter.baseTextSize / AppState.density);
        // -1 is 0xFFFFFFFF, opaque white.
        subMenuViewHolder.titleView.setTextColor(-1);
        subMenuViewHolder.subtitleView.setText((CharSequence)this.subtitles[position]);
        // Example: textScalePercent 100 gives 100 * 12 / 100 = 12 before dividing by density.
        subMenuViewHolder.subtitleView.setTextSize(1, AppState.textScalePercent * 12 / 100 / AppState.density);
        view.setBackgroundResource(R.drawable.submenu_list_up);
        return view;
    }
}
