package com.android.guangda.view.main;

import com.android.guangda.widget.DialogCallback;

 /**
  * No-op dialog callback; getDialogMessage returns an empty string for every position.
  */
 class ItemListCallback implements DialogCallback {
	final HomeFragment owner;
	ItemListCallback(HomeFragment owner){
		super();
		this.owner = owner;
	}
   @Override
   public void onDialogAction(int position) {
   }

   @Override
   public void onDialogShow(int position) {
   }

   @Override
   public String getDialogMessage(int position) {
       return "";
   }
}
