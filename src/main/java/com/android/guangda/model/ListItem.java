package com.android.guangda.model;

/**
 * One row of the settings list: its title, whether it has a sub-list (shown by the arrow icon),
 * and whether it is the selected row (shown with its button panel opened).
 */
public class ListItem {
	private String title;
	private boolean hasChildren;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	/** The arrow icon shows that the row has a sub-list. */
	public boolean isIconVisible() {
		return hasChildren;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The selected row shows its button panel. */
	public boolean isExtendVisible() {
		return selected;
	}
}
