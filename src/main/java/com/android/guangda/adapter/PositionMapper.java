/*
 * Declares a single conversion from one int list position to another.
 */
package com.android.guangda.adapter;

public interface PositionMapper {
	int mapPosition(int position);
}
