/*
 * Runnable posted by AdvertDownloader that passes the downloader's cacheType to its listener's
 * onProgress.
 */
package com.android.guangda.service;

class AdvertFinishTask implements Runnable
{
	final AdvertDownloader owner;
	
	AdvertFinishTask(AdvertDownloader layoutdownloader)
	{
		owner = layoutdownloader;
	}

	@Override
	public void run()
	{
		owner.listener.onProgress(owner.cacheType);
	}
}
