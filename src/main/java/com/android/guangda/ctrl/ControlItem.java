package com.android.guangda.ctrl;

/**
 * 菜单项: one item of the decision-system/registration menus read from the server (2949), with
 * its sub-items in children.
 */
public class ControlItem
{
    public ControlItem[] children;

    /** No screen reads an item's name, id, type or operation, so the item keeps none of them. */
    public ControlItem(String name, String id, int type, int operation)
    {
    }

    public void initChildren(int count, int index)
    {
        children = new ControlItem[count];
    }
}
