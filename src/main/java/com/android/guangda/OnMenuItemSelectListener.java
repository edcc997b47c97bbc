package com.android.guangda;

/**
 * 菜单条目点击回调接口。
 */
public interface OnMenuItemSelectListener
{
    /**
     * 菜单条目被选中
     *
     * @param position 点击的条目下标（从 0 开始）
     * @param menuItem 条目显示文本
     */
    void onItemSelected(int position, String menuItem);
}
