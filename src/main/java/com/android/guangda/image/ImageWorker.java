/*
 * Loads bitmaps into ImageViews off the UI thread, backed by a BitmapCache with memory and disk
 * layers; subclasses supply the decoding through processBitmap. loadImage tries the memory cache
 * under the key String.valueOf(data). On a miss it cancels any task already bound to the view for
 * different data. It then binds a new BitmapWorkerTask to the view through an AsyncDrawable that
 * shows the placeholder, and runs the task on the thread pool. The task waits while pauseWork is
 * set, then tries the disk cache, the external file and finally the raw data, and caches whatever
 * it decodes. A result is shown only if the view still points at that task. initCache must run
 * before any cache step takes effect, and exiting and pauseWork are read by the worker threads.
 */
package com.android.guangda.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.guangda.R;
import com.android.guangda.cache.FileCacheManager;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {
	/**
	 * Drawn inside every AsyncDrawable while a load runs; it stays null until setLoadingImage
	 * decodes a resource.
	 */
	private Bitmap placeholder;
	private boolean fadeIn = true;
	BitmapCache cache;
	/**
	 * When true, worker tasks skip every remaining load step and onBitmapLoaded discards finished
	 * results.
	 */
	boolean exiting = false;
	/**
	 * While true, loadBitmap blocks on pauseWorkLock; in this code waiters are woken only by a
	 * cancelled task's onCancelled.
	 */
	protected boolean pauseWork = false;
	final Object pauseWorkLock = new Object();
	protected Resources resources;
	private ImageCache options;

	protected ImageWorker(Context context) {
		resources = context.getResources();
	}

	protected void flushCache() {
		if (cache != null) {
			cache.flush();
		}
	}

	public void setLoadingImage(int imageresId) {
		placeholder = BitmapFactory.decodeResource(resources, imageresId);
	}

	/**
	 * Keeps the parameters, installs the cache found or created through the fragment manager, then
	 * starts a CacheTask for this worker with the argument 1.
	 */
	public void initCache(android.support.v4.app.FragmentManager fM, ImageCache imgCacheParams) {
		options = imgCacheParams;
		setImageCache(BitmapCache.findOrCreateCache(fM, options));
		new CacheTask(this).execute(Integer.valueOf(1));
	}

	public void setImageCache(BitmapCache cacheCallback) {
		cache = cacheCallback;
	}

	/**
	 * Recovers the task bound to a view through its AsyncDrawable; returns null for a null view,
	 * for any other drawable, or once the weakly held task has been collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	protected abstract Bitmap processBitmap(Object data);

	/**
	 * Null data returns without touching the view. With circle set, the head_shape background is
	 * applied on both the cache-hit and the loading path.
	 */
	public void loadImage(Object data, ImageView imageview, boolean circle) {
		if (data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (cache != null) {
			bitmap = cache.getBitmapFromMemCache(String.valueOf(data));
		}
		if (bitmap != null) {
			if(circle){
				imageview.setBackgroundResource(R.drawable.head_shape);
			}
			imageview.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(data, imageview)) {

			final BitmapWorkerTask task = new BitmapWorkerTask(this, imageview);
			if (circle) {
				final AsyncDrawable drawable = new AsyncDrawable(resources, placeholder, task);
				imageview.setBackgroundResource(R.drawable.head_shape);
				imageview.setImageDrawable(drawable);
			} else {
				final AsyncDrawable drawable = new AsyncDrawable(resources, placeholder, task);
				imageview.setImageDrawable(drawable);
			}

			// The data travels as the only parameter; loadBitmap reads it back from params[0].
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{data});
		}
	}
	
	protected void clearMemoryCache() {
		if (cache != null) {
			cache.clearMemory();
		}
	}
	protected void flushMemoryCache() {
		if (cache != null) {
			cache.clearMemory();
		}
	}
	protected void closeCache() {
		if (cache != null) {
			cache.close();
			cache = null;
		}
	}

	/**
	 * data is assigned only once loadBitmap starts on the background thread, so until then
	 * cancelPotentialWork sees null and cancels this task.
	 */
	static class BitmapWorkerTask extends AsyncTask<Object, Void, Object> {
		Object data;
		final ImageWorker imageLoader;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageWorker loader, ImageView imageView) {
			imageLoader = loader;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap(params);
		}

		/**
		 * Returns the view only while its drawable still refers to this task, so a view reused for
		 * other data gets no stale bitmap.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}

		/**
		 * A cancelled task or an exiting worker drops the result; a null bitmap is never shown.
		 */
		protected void onBitmapLoaded(BitmapResult result) {
			if (isCancelled() || imageLoader.exiting) {
				result = null;
			}
			final ImageView imageView = getAttachedImageView();
			if (result != null && imageView != null && result.getBitmap()!=null) {
				imageLoader.showBitmap(imageView, result);
			}
		}
		@Override
		protected void onPostExecute(Object object) {
			onBitmapLoaded((BitmapResult)object);
		}

		/**
		 * Wakes every thread paused in loadBitmap so it rechecks isCancelled and can leave its
		 * wait loop.
		 */
		protected void onCancelled(BitmapResult result) {
			super.onCancelled(result);
			synchronized (imageLoader.pauseWorkLock) {
				imageLoader.pauseWorkLock.notifyAll();
			}
		}
		
		@Override
		protected void onCancelled(Object object) {
			onCancelled((BitmapResult)object);
		}
		/**
		 * Each step repeats the cancel, attachment and exit checks, so a change between steps
		 * stops any further decoding.
		 */
		protected BitmapResult loadBitmap(Object[] params) {
			Bitmap bitmap = null;
			data = params[0];
			final String dataString = String.valueOf(data);
			BitmapResult result = new BitmapResult();
			synchronized (imageLoader.pauseWorkLock) {
				while (imageLoader.pauseWork && !isCancelled()) {
					try {
						// An interrupt is swallowed and the loop condition is simply checked
						// again.
						imageLoader.pauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (imageLoader.cache != null && !isCancelled() && getAttachedImageView() != null && !imageLoader.exiting) {
				bitmap = imageLoader.cache.getBitmapFromDiskCache(dataString);
				result.setSource(1);
			}
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageLoader.exiting) {
				// The second attempt decodes whatever FileCacheManager.openExternalFile returns
				// for the key, still marked as source 1, which showBitmap does not fade.
				bitmap = imageLoader.processBitmap(FileCacheManager.openExternalFile(dataString));
				result.setSource(1);
			}
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageLoader.exiting) {
				// Only this last attempt marks source 0, which makes showBitmap fade the bitmap
				// in.
				bitmap = imageLoader.processBitmap(params[0]);
				result.setSource(0);
			}
			if (bitmap != null && imageLoader.cache != null) {
				// Stored under the same key that loadImage uses for its memory lookup.
				imageLoader.cache.addBitmapToCache(dataString, bitmap);
			}
			result.setBitmap(bitmap);
			return result;
		}


	}

	/**
	 * A placeholder drawable that carries a weak link back to its task; this link is how a view is
	 * matched to its pending load.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> workerReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask workerPicTask) {
			super(res, bitmap);
			workerReference = new WeakReference<BitmapWorkerTask>(workerPicTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return workerReference.get();
		}
	}
	/**
	 * Returns true when the caller should start a new load. For example, a view loading "a" asked
	 * for "b" has its task cancelled and gets true; asked for "a" again it gets false; a view with
	 * no task gets true.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private void showBitmap(final ImageView imageView, BitmapResult result) {
		// A source-0 result cross-fades from transparent to the bitmap over 200 ms; any other
		// result is set at once.
		if (fadeIn && result.getSource()==0) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(
					android.graphics.Color.TRANSPARENT),
					new BitmapDrawable(resources, result.getBitmap()) });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(result.getBitmap());
		}
	}
}
