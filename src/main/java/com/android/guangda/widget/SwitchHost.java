/*
 * Contract for setting on and off switch states and looking up views by id.
 */
package com.android.guangda.widget;

import android.view.View;

 public interface SwitchHost {
	void setSwitchOn(boolean b);
	void setSwitchOff(boolean b);

	View findViewById(int mainLayout);
}
