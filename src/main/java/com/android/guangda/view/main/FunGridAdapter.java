/*
 * Adapter for a four-column grid of function items, built per category row by
 * MoreFunCategoryAdapter. Items are supplied through one of two setters together with the category
 * keys they came from. Each cell shows a title, an icon, a "new" badge and an add button. The icon
 * starts as a default drawable, may become a bundled icon chosen by function id, and is replaced
 * by a bitmap from AppState.bitmapCache or by a Volley download that fills that cache. Clicks on
 * the add button go to FunGridAddClickListener, and clicks on the cell go to GridItemOpenListener;
 * both read items, types and fragment from here.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CheckImageView;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

class FunGridAdapter extends BaseAdapter {
    private Context context;
    ArrayList<ItemInfo> items;
    final MoreFunFragment fragment;
    /**
     * Category keys of the current items. The click listeners look up each key in the cached
     * function list so they can clear the "new" flag there as well.
     */
    String[] types;

    public FunGridAdapter(MoreFunFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }


    /**
     * Wraps the single type in a one-element array, so the listeners can loop over types the same
     * way for both setters.
     */
    public void setItemsWithType(ArrayList<ItemInfo> items, String type) {
        this.items = items;
        types = new String[1];
        types[0] = type;
        notifyDataSetChanged();
    }

    public void setItemsWithTypes(ArrayList<ItemInfo> items, String[] types) {
        this.items = items;
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final FunGridViewHolder holder;
        if (items != null && position < items.size()) {
            if (convertView == null) {
                holder = new FunGridViewHolder(this);
                view = LayoutInflater.from(context).inflate(R.layout.add_fun_grid_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.checkImage = (CheckImageView) view.findViewById(R.id.image);
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                holder.rightLine = view.findViewById(R.id.right_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (FunGridViewHolder) view.getTag();
            }
            // Hides the bottom divider for cells in the last row. For example, with 10 items,
            // (10+3)/4 = 3 rows, and (3-1)*4 = 8, so positions 8 and 9 lose the line.
            if (position >= (((getCount() + 3) / 4) - 1) * 4)
                holder.bottomLine.setVisibility(View.GONE);
            else
                holder.bottomLine.setVisibility(View.VISIBLE);
            // Hides the right divider for the fourth column, that is, positions 3, 7, 11 and so
            // on.
            if ((position + 1) % 4 == 0) {
                holder.rightLine.setVisibility(View.GONE);
            } else {
                holder.rightLine.setVisibility(View.VISIBLE);
            }
            // The default icon is set first so that a recycled cell never keeps the previous
            // item's icon while a new one loads.
            holder.checkImage
                    .setIconDrawable(context.getResources().getDrawable(R.drawable.ht_default));
            // Functions the home page pushes (HomeFragment.itemInfoMap) cannot be toggled on or off the home page.
            if (HomeFragment.itemInfoMap
                    .containsKey(items.get(position).getFunid())) {
                holder.checkImage.setCheckable(false);
            } else {
                holder.checkImage.setCheckable(true);
            }
            // 日月新功能显示
            if (items.get(position).isNew()) {
                holder.checkImage.setNewVisible(true);
            } else {
                holder.checkImage.setNewVisible(false);
            }

            holder.titleView.setText(items.get(position).getFunname());
            int num;
            // A non-numeric function id falls back to 0 for the icon lookup. A result of 0 keeps
            // the default drawable.
            try {
                num = Integer.parseInt(items.get(position).getFunid());
            } catch (Exception e2) {
                e2.printStackTrace();
                num = 0;
            }
            int imgResId = AppUtils.getFunctionIcon(num);
            if (imgResId != 0) {
                holder.checkImage.setIconDrawable(context.getResources().getDrawable(
                        imgResId));
            }
            // A cached bitmap wins over the bundled icon. On a cache miss, the image is fetched at
            // up to 300x300 with no error listener, and BitmapLoadCallback stores the result in
            // the cache and triggers a redraw.
            try {
                Bitmap bm = AppState.bitmapCache.get(items.get(position)
                        .getImgurl());
                if (bm != null) {
                    holder.checkImage.setIconBitmap(bm);
                } else {
                    ImageRequest request = new ImageRequest(items.get(position)
                            .getImgurl(), new BitmapLoadCallback(this, holder,
                            position), 300, 300, Bitmap.Config.ARGB_8888, null);
                    request.setShouldCache(true);
                    request.setTag(items.get(position));
                    fragment.requestQueue.add(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 已添加到首页的功能不显示加号
            holder.checkImage.setAddVisible(true);
            // The add button is hidden if the item's id matches any entry in AppState.sharedItems
            // except the last. The last entry is never compared.
            if (AppState.sharedItems == null || AppState.sharedItems.size() < 1) {
            } else {
                for (int i = 0; i < AppState.sharedItems.size() - 1; i++) {
                    if (items.get(position).getFunid()
                            .equals(AppState.sharedItems.get(i).getFunid())) {
                        holder.checkImage.setAddVisible(false);
                    }
                }
            }

            // 点击加号添加或移除首页功能
            holder.checkImage.getAddButton().setOnClickListener(
                    new FunGridAddClickListener(this, holder, position));
            // Listeners are created again on every bind, so they always capture the current
            // position and holder.
            view.setOnClickListener(new GridItemOpenListener(this, position, holder));
        }
        return view;
    }
}
