package com.pellario.nanadiary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a bitmap for a URL or local path off the main thread. It checks the memory cache first,
 * then the disk cache, then the source itself.
 */
public class WebImageManagerRetriever extends AsyncTask<Void, Void, Bitmap> {
    private static final String TAG = WebImageManagerRetriever.class.getSimpleName();
    // caches for bitmaps
    private static WebImageCache mCache = new WebImageCache();
    // context
    private Context mContext;
    // cache timeout value
    private int mDiskCacheTimeoutInSeconds = -1;
    // image URL strings
    private String mURLString;
    // listener for completion
    private OnWebImageLoadListener mListener;
    /**
     * Target width for local files only; the four-argument constructor leaves it at 0.
     */
    private int newWidth;

    // constructor
    public WebImageManagerRetriever(Context context, String urlString, int diskCacheTimeoutInSeconds, OnWebImageLoadListener listener) {
        mContext = context;
        mURLString = urlString;
        mDiskCacheTimeoutInSeconds = diskCacheTimeoutInSeconds;
        mListener = listener;
    }

    public WebImageManagerRetriever(Context context, String urlString, int diskCacheTimeoutInSeconds,
                                    OnWebImageLoadListener listener, int newWidth) {
        mContext = context;
        mURLString = urlString;
        mDiskCacheTimeoutInSeconds = diskCacheTimeoutInSeconds;
        mListener = listener;
        this.newWidth = newWidth;
    }

    /*
     * Input stream whose skip() falls back to read() when the wrapped stream skips nothing.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        /**
         * Loops until n bytes are skipped. When the wrapped stream skips nothing, one byte is read
         * to keep going, so fewer than n come back only at EOF.
         */
        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        // we reached EOF
                        break;
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public interface OnWebImageLoadListener {
        void onWebImageError();

        void onWebImageLoad(String URLString, Bitmap bitmap);
    }

    // fetch image in background
    @Override
    protected Bitmap doInBackground(Void... arg) {
        // cache key: the same path is kept once per width (grid thumbnail, full-width viewer)
        String key = mURLString + "#" + newWidth;
        // local bitmap result
        Bitmap bitmap = mCache.getBitmapFromMemCache(key);
        // should we check disk cache
        if (bitmap == null) {
            // retrieve image from disk cache
            bitmap = mCache.getBitmapFromDiskCache(mContext, key, mDiskCacheTimeoutInSeconds);
            // keep the disk cache result in memory
            mCache.addBitmapToMemCache(key, bitmap);
        }
        // bitmap was not found in either cache, so retrieve image from the web
        if (bitmap == null) {
            // Stays null unless the http branch opens a connection; the close in finally then
            // fails and that failure is ignored.
            InputStream is = null;
            try {
                // Strings not starting with "http" are read as file paths. A string shorter than
                // four characters throws here, and the catch leaves the result null.
                Bitmap tmpBitmap;
                //判断是网络还是本地
                if(!mURLString.substring(0,4).equals("http")){
                    tmpBitmap = zoomImg(mURLString, newWidth, newWidth);
                } else {
                    URL url = new URL(mURLString);
                    URLConnection conn = url.openConnection();
                    is = conn.getInputStream();
                    // TODO: break operation if isCancelled() is true.
                    is.available();
                    // Wrapped so that skips inside the decoder move past all the requested bytes
                    // on a slow stream.
                    final FlushedInputStream fis = new FlushedInputStream(is);
                    tmpBitmap = BitmapFactory.decodeStream(fis);
                }
                // check for non-null
                if (tmpBitmap != null) {
                    // add the bitmap to cache with context and URL string caching
                    mCache.addBitmapToCache(mContext, key, tmpBitmap);
                    bitmap = tmpBitmap;
                }
            }
            catch (Exception e) {
                // The bitmap stays null, so the listener gets onWebImageError.
                Log.e(TAG, "Error loading image from URL " + mURLString + ": " + e.toString());
            }
            finally {
                try {
                    is.close();
                }
                catch (Exception ce) { // nop
                }
            }
        }
        // return the result
        return bitmap;
    }

    /**
     * 对图片进行缩放
     */
    public static Bitmap zoomImg(String img, int newWidth, int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds the sample size down to a power of two, so 5 acts as 4: a 2000x1000
        // file decodes to 500x250.
        options.inSampleSize = 5;// 图片宽高都为原来的五分之一，即图片为原来的二十五分之一
        Bitmap bm = BitmapFactory.decodeFile(img, options);
        if (null != bm) {
            return zoomImg(bm, newWidth, newHeight);
        } else {
            return null;
        }
    }

    /**
     * 对图片进行缩放
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // Only the width ratio is used, on both axes, so the aspect ratio is kept and newHeight is
        // ignored. For example, 500x250 with newWidth 200 gives a scale of 0.4 and a 200x100
        // result.
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;//只需要成比例缩放即可
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    // invoke onPostExecute on main thread
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread. With no listener the result is dropped; a null bitmap reports
        // an error.
        if (mListener != null) {
            if (bitmap == null) {
                mListener.onWebImageError();
            } else {
                mListener.onWebImageLoad(mURLString, bitmap);
            }
        }
    }
}
