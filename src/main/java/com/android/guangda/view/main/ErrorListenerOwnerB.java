package com.android.guangda.view.main;

/**
 * Error callback that ignores errors, so a failed request leaves the screen unchanged.
 */
class ErrorListenerOwnerB implements com.android.a.w {
	 final HomeFragment owner;
     ErrorListenerOwnerB(HomeFragment owner){
		super();
		this.owner = owner;
	}

    @Override
    public void a(com.android.a.ac e) {
    }
}
