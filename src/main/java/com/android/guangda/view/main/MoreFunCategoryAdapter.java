/*
 * List adapter that shows one row per function category, each row holding a title and a nested
 * FunGridAdapter grid. Categories pass through the fragment's reorderCategories before they are
 * shown. The items for each row come from AppState.funListMap keyed by the title. One fixed title
 * instead merges the lists of all fragment.categoryKeys into fragment.allItems.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.vo.CategoryItem;

import java.util.ArrayList;

class MoreFunCategoryAdapter extends BaseAdapter {
    private ArrayList<CategoryItem> categories;
    final MoreFunFragment fragment;

    MoreFunCategoryAdapter(MoreFunFragment fragment) {
        this.fragment = fragment;
    }

    public void setCategories(ArrayList<CategoryItem> categories) {
        this.categories = fragment.reorderCategories(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories != null && categories.size() > position ? categories
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MoreFunCategoryViewHolder holder;
        if (convertView == null) {
            holder = new MoreFunCategoryViewHolder(this);
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.add_list_new_item_layout, null);
            holder.titleView = (TextView) view.findViewById(R.id.FunTitle);
            holder.gridView = (GridView) view.findViewById(R.id.FunGridView);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MoreFunCategoryViewHolder) view.getTag();
        }
        String title = categories.get(position).getName();
        holder.titleView.setText(title);
        // A new grid adapter is made on every bind, even when the row view is recycled, so no grid
        // state carries over between rows.
        final FunGridAdapter gridAdapter = new FunGridAdapter(fragment, fragment.getActivity());
        holder.gridView.setAdapter(gridAdapter);
        // A title with a non-empty list in funListMap shows just that list, tagged with the title
        // as its single type.
        if (AppState.funListMap != null && AppState.funListMap.containsKey(title)
                && AppState.funListMap.get(title).size() > 0)
            gridAdapter.setItemsWithType(AppState.funListMap.get(title), title);
        else if (title.equals("交易功能")) {
            // The merged list is built only when allItems is empty, so it is reused on later
            // binds. If funListMap is null, the row keeps an empty grid. Passing categoryKeys as
            // types lets the listeners clear "new" flags in every source list.
            if (fragment.allItems == null || fragment.allItems.size() <= 0) {
                if (AppState.funListMap == null)
                    return view;
                for (int j = 0; j < fragment.categoryKeys.length; j++)
                    if (AppState.funListMap.containsKey(fragment.categoryKeys[j])
                            && AppState.funListMap.get(fragment.categoryKeys[j]).size() > 0)
                        fragment.allItems.addAll(AppState.funListMap.get(fragment.categoryKeys[j]));
                gridAdapter.setItemsWithTypes(fragment.allItems, fragment.categoryKeys);
            } else {
                gridAdapter.setItemsWithTypes(fragment.allItems, fragment.categoryKeys);
            }

        }

        return view;
    }
}
