package com.android.guangda.ctrl;

/**
 * 菜单项: one item of the decision-system/registration menus read from the server (2949), with
 * its sub-items in children.
 */
public class ControlItem
{
    private String name;
    private String id;
    private int type;
    private int operation;
    public ControlItem[] children;
    /**
     * Slot of AppState.menuTexts that holds the sub-items' texts.
     */
    private int childIndex;

    public ControlItem(String name, String id, int type, int operation)
    {
        this.name = name;
        this.id = id;
        this.type = type;
        this.operation = operation;
    }

    public void initChildren(int count, int index)
    {
        children = new ControlItem[count];
        childIndex = index;
    }
}
