/*
 * Turns ImageWorker's data into a bitmap: it reads an InputStream as given, or opens the data's
 * string form as a URL, collects all the bytes, then decodes them with a power-of-two sample size.
 * It returns null for null data or on any I/O failure, so ImageWorker moves on to its next source.
 */
package com.android.guangda.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.guangda.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from their URL (or from a saved file's stream), decoded at no more than the size
 * the views need.
 */
public class ImageLoader extends ImageWorker {
	private final int width;
	private final int height;

	public ImageLoader(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			// ImageWorker first passes the result of FileCacheManager.openExternalFile here, then
			// the raw data.
			if (data instanceof InputStream) {
				in = (InputStream) data;
			} else if (data != null) {
				connection = (HttpURLConnection) new URL(String.valueOf(data)).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(15000);
				in = connection.getInputStream();
			} else {
				return null;
			}
			// The bytes are read in full so decode can read the bounds and then the pixels from
			// the same array.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
			return decode(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// A stream that was passed in is closed here too.
			CommonUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Halves the sample size while the image stays at least as large as width x height.
	 */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// For example, a 1000x800 image with width 200 and height 150 gets sample 2 (500x400),
		// then sample 4 (250x200), and stops before 8 because 125 < 200, so it decodes at 250x200.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
