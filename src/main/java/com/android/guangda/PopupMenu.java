/*
 * Wraps a PopupWindow around a ListView of strings shown as a drop-down menu. The constructor
 * inflates the layout, sizes the list to the widest item measured at AppState.menuTextSize, and
 * wires in MenuAdapter and PopupItemClickListener, both of which read this object's
 * package-private fields. show() refreshes the adapter before opening, so list changes appear
 * then. The width stays as measured at construction unless setMenuWidth raises it.
 */
package com.android.guangda;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.guangda.util.GraphicsUtil;

import java.util.ArrayList;

/**
 * 弹出菜单辅助类 —— 封装 PopupWindow + ListView 的通用弹出菜单逻辑。
 *
 * <h3>用法</h3>
 * <pre>
 * PopupMenu menu = new PopupMenu(this, itemList);
 * menu.setItemListener(new OnMenuItemSelectListener() {
 *     public void onItemSelected(int index, String item) { ... }
 * });
 * menu.show(anchorView);
 * </pre>
 *
 * <h3>说明</h3>
 * <ul>
 *   <li>初始时从 items 计算最大文本宽度，作为默认弹出宽度。</li>
 *   <li>{@link #setMenuWidth(int)} 可覆盖默认宽度（小于内容宽度时被忽略）。</li>
 *   <li>{@link #show(View)} 会在弹出前刷新 Adapter 数据，无需事先通知。</li>
 *   <li>{@link #setBackgroundResource(int)} 支持自定义弹窗背景（需传 drawable ID，非 resources 对象）。</li>
 * </ul>
 */
public class PopupMenu
{
    PopupWindow popupWindow;
    ArrayList<String> items = new ArrayList<String>();
    private Activity activity;
    LayoutInflater inflater;
    private ListView listView;
    private MenuAdapter menuAdapter;
    private View menuView;
    private int maxItemWidth = 0;
    OnMenuItemSelectListener itemListener;

    int selectedIndex = -1;

    /**
     * @param activity 宿主 Activity，用于加载布局和资源
     * @param items    菜单条目列表，为 null 时使用空列表
     */
    public PopupMenu(WindowsManager activity, ArrayList<String> items)
    {
        // The given list is stored by reference, not copied, so later changes by the caller appear
        // after the next refresh. A null argument keeps the empty default list.
        if (items != null)
        {
            this.items = items;
        }
        init(activity);
    }

    private void init(Activity activity)
    {
        this.activity = activity;
        // The inflater must be set before the layout is inflated on the next line.
        this.inflater = this.activity.getLayoutInflater();
        this.menuView = this.inflater.inflate(R.layout.menu_list_layout, null);
        this.listView = (ListView) this.menuView.findViewById(R.id.menu_list_listview);
        // Example: items measuring 40, 95 and 70 leave maxItemWidth at 95. An empty list leaves it
        // at 0.
        for (int i = 0; i < this.items.size(); i++)
        {
            if (this.maxItemWidth < GraphicsUtil.measureTextWithSize(this.items.get(i), AppState.menuTextSize))
            {
                this.maxItemWidth = GraphicsUtil.measureTextWithSize(this.items.get(i), AppState.menuTextSize);
            }
        }
        // -2 is LayoutParams.WRAP_CONTENT, so the height follows the rows while the width is the
        // measured maximum.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(this.maxItemWidth, -2));
        this.menuAdapter = new MenuAdapter(this);
        this.listView.setAdapter(this.menuAdapter);
        this.listView.setOnItemClickListener(new PopupItemClickListener(this));
        this.popupWindow = new PopupWindow(this.menuView, -2, -2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.bg_menu_list));
    }

    /** 设置条目文字颜色 */
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    /**
     * 显示弹出菜单
     * @param anchor 锚点视图（菜单将定位在该视图下方）
     */
    public void show(View anchor)
    {
        if (this.menuAdapter != null)
        {
            this.menuAdapter.refresh();
        }
        this.popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * 设置菜单条目点击回调
     */
    public void setItemListener(OnMenuItemSelectListener listener)
    {
        this.itemListener = listener;
    }

    /**
     * 更新菜单条目列表（不刷新已打开的弹窗）
     */
    public void setItems(ArrayList<String> items)
    {
        // Does not re-measure, so longer new items keep the width measured at construction.
        this.items = items;
    }

    /**
     * 设置弹窗背景 drawable。
     * 注意参数为 drawable 资源 ID（如 R.drawable.bg_menu_list），非 resources 对象。
     */
    public void setBackgroundResource(int drawableResId)
    {
        this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(drawableResId));
    }

    /**
     * 强制设置弹窗宽度（像素）。
     * 传入值必须不小于初始化时计算的内容最大宽度，否则自动忽略。
     */
    public void setMenuWidth(int width)
    {
        // Example: with maxItemWidth 95, setMenuWidth(80) is ignored and setMenuWidth(120) widens
        // the list.
        if (this.listView != null && width >= this.maxItemWidth)
        {
            this.listView.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
        }
    }
}
