/*
 * Plain holder for one row's icon, table and button views, tied to a MyAssets instance.
 */
package com.android.guangda.trade.margin;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;

class MyAssetsRowHolder {
	MyAssetsRowHolder(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	ImageView icon;
	TableLayout table;
	Button button;
}
