/*
 * Produces blurred versions of drawable resources and keeps them in a process-wide cache keyed by
 * resource id. getBlurBitmap first asks getCachedBitmap, and only on a miss decodes and blurs
 * through generateBlurBitmap, which stores a non-null result via putCache. Entries are held by
 * soft references, so the garbage collector may drop them under memory pressure and the next
 * request rebuilds them.
 */
package com.coloros.focusmode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.coloros.focusmode.MainApplication;
import com.heytap.addon.launcher.graphic.GaussianBlur;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模糊图缓存类
 */
public class BlurBitmapCache {

  @SuppressLint("StaticFieldLeak")
  private static volatile BlurBitmapCache sInstance;
  private final GaussianBlur mGaussianBlur = GaussianBlur.getInstance();
  private Context mContext;
  private ConcurrentHashMap<Integer, SoftReference<Bitmap>> mBitmapCache;

  private BlurBitmapCache(Context context) {
    mContext = context;
    mBitmapCache = new ConcurrentHashMap<>();
  }

  private Bitmap generateBlurBitmap(int resourceId) {
    Bitmap blurBitmap;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A sample size of 8 decodes at one eighth of the width and height, e.g. a 1080x2400 image
    // becomes 135x300, so the blur works on 1/64 of the pixels.
    options.inSampleSize = 8;
    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
    try {
      blurBitmap = mGaussianBlur.generateGaussianBitmap(bitmap, 25, 0.6F, true);
    } catch (Exception e) {
      e.printStackTrace();
      blurBitmap = null;
    } finally {
      // The downsampled source is recycled in every case, so only the blurred output leaves this
      // method; a failed blur returns null, which putCache skips, so the next call tries again.
      FileUtils.recycleBitmap(bitmap);
    }

    putCache(resourceId, blurBitmap);
    return blurBitmap;
  }

  private Bitmap getCachedBitmap(int resourceId) {
    Bitmap bitmap = null;
    SoftReference<Bitmap> softReference = mBitmapCache.get(resourceId);
    if (softReference != null) {
      bitmap = softReference.get();
      // A cleared soft reference leaves a dead entry; removing it turns this lookup into a miss.
      if (bitmap == null) {
        mBitmapCache.remove(resourceId);
      }
    }

    return bitmap;
  }

  public static BlurBitmapCache getInstance() {
    if (sInstance == null) {
      synchronized (BlurBitmapCache.class) {
        if (sInstance == null) {
          sInstance = new BlurBitmapCache(MainApplication.getInstance());
        }
      }
    }

    return sInstance;
  }

  private void putCache(int resourceId, Bitmap blurBitmap) {
    if (blurBitmap != null) {
      mBitmapCache.put(resourceId, new SoftReference<>(blurBitmap));
    }
  }

  public Bitmap getBlurBitmap(int resourceId) {
    Bitmap cache = getCachedBitmap(resourceId);
    cache = (cache == null ? generateBlurBitmap(resourceId) : cache);

    return cache;
  }
}
