package com.android.net.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.net.BackoffRetryPolicy;
import com.android.net.BaseRequest;
import com.android.net.RawResponse;
import com.android.net.RequestErrorListener;
import com.android.net.RequestLog;
import com.android.net.RequestPriority;
import com.android.net.RequestResult;
import com.android.net.ResponseError;
import com.android.net.StringResponseListener;

/**
 * A canned request for getting an image at a given URL and calling
 * back with a decoded Bitmap.
 */
public class ImageRequest extends BaseRequest {
    /** Timeout in milliseconds for image requests */
    private static final int IMAGE_TIMEOUT_MS = 1000;

    /** Default number of retries for image requests */
    private static final int IMAGE_MAX_RETRIES = 2;

    /** Default backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private final StringResponseListener<Bitmap> listener;
    private final Bitmap.Config config;
    private final int maxWidth;
    private final int maxHeight;

    /**
     * Shared by every ImageRequest, so at most one bitmap decode from this class runs at a time in
     * the process, which keeps peak decode memory to a single image.
     */
    private static final Object DECODE_LOCK = new Object();

    /**
     * Creates a new image request, decoding to a maximum specified width and
     * height. If both width and height are zero, the image will be decoded to
     * its natural size. If one of the two is nonzero, that dimension will be
     * clamped and the other one will be set to preserve the image's aspect
     * ratio. If both width and height are nonzero, the image will be decoded to
     * be fit in the rectangle of dimensions width x height while keeping its
     * aspect ratio.
     * 
     * @param url
     *            URL of the image
     * @param listener
     *            Listener to receive the decoded bitmap
     * @param maxWidth
     *            Maximum width to decode this bitmap to, or zero for none
     * @param maxHeight
     *            Maximum height to decode this bitmap to, or zero for none
     * @param decodeConfig
     *            Format to decode the bitmap to
     * @param errorListener
     *            Error listener
     */
    public ImageRequest(String url, StringResponseListener<Bitmap> listener, int maxWidth, int maxHeight,
            Bitmap.Config decodeConfig, RequestErrorListener errorListener) {
        super(0, url, errorListener);
        // Replaces the retry policy left by the base constructor with a 1000 ms timeout, 2 retries
        // and a backoff multiplier of 2.
        setRetryPolicy(new BackoffRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES,
                IMAGE_BACKOFF_MULT));
        this.listener = listener;
        this.config = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public RequestPriority getPriority() {
        return RequestPriority.LOW;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     * 
     * @param maxPrimary
     *            Maximum size of the primary dimension (i.e. width for max
     *            width), or zero to maintain aspect ratio with secondary
     *            dimension
     * @param maxSecondary
     *            Maximum size of the secondary dimension, or zero to maintain
     *            aspect ratio with primary dimension
     * @param actualPrimary
     *            Actual size of the primary dimension
     * @param actualSecondary
     *            Actual size of the secondary dimension
     */
    private static int computeTargetSize(int maxPrimary, int maxSecondary,
            int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            // With neither side bounded, the image keeps its natural size on this axis.
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling
        // ratio.
        if (maxPrimary == 0) {
            // Scales this side by the bounded side's ratio. For example, max secondary 100, actual
            // secondary 400 and actual primary 800 give 0.25 * 800 = 200.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            // Returns the bound itself, even when the actual size is smaller. doParse only
            // rescales when the decoded bitmap is larger than this.
            return maxPrimary;
        }

        // Both sides are bounded, so this side is shrunk further if the bound on the other side is
        // tighter. For an 800x400 image in a 200x200 box, the width stays 200. The height, taken
        // as primary with ratio 2, exceeds 200 at 400, so it becomes 200 / 2 = 100.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    protected RequestResult<Bitmap> parseNetworkResponse(RawResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (DECODE_LOCK) {
            try {
                // OutOfMemoryError is caught here so the request ends with an error result instead
                // of the error propagating.
                return doParse(response);
            } catch (OutOfMemoryError e) {
                RequestLog.error("Caught OOM for %d byte image, url=%s",
                        response.data.length, getUrl());
                return RequestResult.error(new ResponseError(e));
            }
        }
    }

    /**
     * Decodes the response data into a bitmap.
     */
    private RequestResult<Bitmap> doParse(RawResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With no bounds, the image is decoded once at full size.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory
                    .decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            decodeOptions.inJustDecodeBounds = true;
            // This bounds-only pass allocates no pixels. It only fills outWidth and outHeight.
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = computeTargetSize(maxWidth, maxHeight,
                    actualWidth, actualHeight);
            int desiredHeight = computeTargetSize(maxHeight, maxWidth,
                    actualHeight, actualWidth);

            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;
            // For an 800x400 image and a 200x100 target, the ratio is 4, so the decoder subsamples
            // by 4 and produces 200x100 directly.
            decodeOptions.inSampleSize = computeSampleSize(actualWidth,
                    actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, decodeOptions);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                // Power-of-two sampling can overshoot the target. A 1000x500 image with a 300x150
                // target has ratio 3.33, which samples at 2 to 500x250 and is then scaled to
                // 300x150. The intermediate bitmap is recycled at once to free its pixels.
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
                        desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        // Data the decoder cannot read yields a null bitmap, which is reported as an error.
        return bitmap == null ? RequestResult.error(new ResponseError(response))
                : RequestResult.success(bitmap, HeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // The value passed here is the Bitmap produced by parseNetworkResponse.
        deliverBitmap((Bitmap) response);
    }

	protected void deliverBitmap(Bitmap response) {
        listener.onResponse(response);
    }

    static int computeSampleSize(int actualWidth, int actualHeight,
            int desiredWidth, int desiredHeight) {
        // Scale by the smaller of the two ratios so the entire bitmap fits
        // in the desired dimensions.
        double ratio = Math.min((double) actualWidth / desiredWidth,
                (double) actualHeight / desiredHeight);
        // Round down to the nearest power of two.
        float n = 1;
        // Doubles n while 2n still fits within the ratio. A ratio below 2 leaves n at 1, meaning
        // no subsampling.
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }
}
