/*
 * Takes the ad model from the cache layer. A non-null model goes to the owner's handler through
 * AdverPostTask. A null model appends one default ad and refreshes the adapter.
 */
package com.android.guangda.view.main;

import com.android.guangda.cache.Callback;
import com.android.guangda.data.AdverModel;
import com.android.guangda.vo.AdverPice;

class AdverCallback implements Callback<AdverModel> {
	final HomeFragment owner;
	 AdverCallback(HomeFragment owner){
		super();
		this.owner = owner;
	}
	@Override
	public void onResult(AdverModel r) {
		if(r != null ){
			// With no handler, a non-null result is dropped.
			if(owner.handler != null){
				owner.handler.post(new AdverPostTask(this,r));
			}
		}else {
			AdverPice advPic = new AdverPice();
			advPic.setAdvInfoUrl("homepagedefaultadv");
			owner.adverList.add(advPic);
			if (owner.adAdapter != null){
				owner.adAdapter.setAds(owner.adverList);
		    }
		}
		
	}
}
