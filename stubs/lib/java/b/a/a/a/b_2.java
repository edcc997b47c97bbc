/*
 * Stand-in for the section detector of the sectioned-list adapter library the app was built with
 * (not served by any registry): decides, item by item, where a new section starts.
 */
package b.a.a.a;

public interface b_2 {
	/**
	 * Called once per item, in order from the first. Returns the header object of the section
	 * that starts at current, or null when current continues the section of previous (null for
	 * the first item's previous).
	 */
	Object a(Object previous, Object current);
}
