/*
 * Adapts LoadListener callbacks to WindowsManager, with each of the six callbacks calling exactly
 * one manager method. onStart goes to onRestore, onFinish to onResetState, onCancel to onPrepare
 * and onComplete to onInitFinished, while the progress value and the exception pass straight
 * through.
 */
package com.android.guangda;

import com.android.guangda.model.LoadListener;

/**
 * 把各回调转发到WindowsManager对应方法的监听器类
 */
class WindowsDataListener implements LoadListener
{
	final WindowsManager manager;
	
	WindowsDataListener(WindowsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
    public void onStart()
    {
    	manager.onRestore();
    }
    
    @Override
    public void onProgress(long percentage)
    {
        manager.onTimeTick(percentage);
    }
    
    @Override
    public void onError(Exception e)
    {
        manager.onErrorHandled(e);
    }
    
    @Override
    public void onFinish()
    {
        manager.onResetState();
    }

	@Override
	public void onCancel() {
		manager.onPrepare();
	}

	@Override
	public void onComplete() {
		manager.onInitFinished();
	}
}
