/*
 * Static helpers for files, assets and bitmaps: copying an asset folder into a directory,
 * measuring asset and on-disk sizes, building cache paths, saving bitmaps as JPEG, sharing image
 * files as content URIs and adding images to the gallery. Most helpers log or print failures and
 * return a neutral value such as false, 0 or null instead of throwing.
 */
package com.coloros.focusmode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.util.Logger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

  /**
   * Accepts null and swallows IOException so it can run in finally blocks without hiding the first
   * error.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ioe) {
      // do nothing
    }
  }

  private static void copyStream(InputStream source, FileOutputStream target) throws IOException {
    BufferedOutputStream outputStream = new BufferedOutputStream(target);
    byte[] buffer = new byte[2048];

    int count;
    while ((count = source.read(buffer)) != -1) {
      outputStream.write(buffer, 0, count);
    }
    outputStream.flush();
    // Closing the buffered wrapper also closes target.
    outputStream.close();

    target.flush();
  }

  public static void copyAssetDir(Context context, String fileName, String outPath) {
    AssetManager assetManager = context.getAssets();

    try {
      String[] fileNames = assetManager.list(fileName);
      if (fileNames != null && fileNames.length > 0) {
        // Files are copied flat by entry name into outPath; if opening an entry throws, the outer
        // catch ends the loop and later entries are not copied, while a failed copy inside
        // copyAssetFile only returns false and the loop continues.
        for (String tempName : fileNames) {
          InputStream source = assetManager.open(fileName + File.separator + tempName);
          copyAssetFile(source, tempName, outPath);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean copyAssetFile(InputStream source, String fileName, String outPath) {
    FileOutputStream target = null;
    try {
      File outFile = new File(outPath);
      // Creates outPath with any missing parents; an existing file of the same name is then
      // overwritten, and both streams are closed in finally whether or not the copy succeeded.
      if (!outFile.exists()) {
        outFile.mkdirs();
      }

      File targetFile = new File(outPath, fileName);
      target = new FileOutputStream(targetFile);

      copyStream(source, target);

      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(target);
      closeQuietly(source);
    }

    return false;
  }

  public static long getAssetsSize(Context context, String path) {
    long totalSize = 0;
    AssetManager assetManager = context.getAssets();
    if (assetManager != null) {
      InputStream input = null;
      try {
        String[] fileNames = assetManager.list(path);
        if (fileNames != null) {
          for (String name : fileNames) {
            input = context.getResources().getAssets().open(path + File.separator + name);
            // The size is the sum of available() for each entry; after an exception the total
            // counted so far is returned.
            totalSize += input.available();
            closeQuietly(input);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeQuietly(input);
      }
    }

    return totalSize;
  }

  private static String getCacheDirPath(Context context) {
    return getCacheDir(context) + File.separator;
  }

  private static File getCacheDir(Context context) {
    return context.getCacheDir();
  }

  private static long getFileSize(File file) {
    long size = 0;
    if (file != null && file.exists()) {
      // Directories are summed recursively; a missing path counts as 0, and so does a directory
      // whose listing returns null or is empty.
      if (file.isDirectory()) {
        File[] fileList = file.listFiles();
        if (fileList != null && fileList.length > 0) {
          for (File value : fileList) {
            size += getFileSize(value);
          }
        }
        return size;
      }

      size = file.length();
    }
    return size;
  }

  public static long getPathSize(String path) {
    return getFileSize(new File(path));
  }

  private static String getImageCacheDir(Context context) {
    String cacheDirStr = "";
    File styleCacheDir = context.getExternalFilesDir(null);
    // Without external storage the result stays empty, so getImageCachePath then returns only the
    // name plus ".jpg"; the directory is created when it is missing or empty.
    if (styleCacheDir != null) {
      cacheDirStr = styleCacheDir.getAbsolutePath() + File.separator;
      cacheDirStr += "image" + File.separator;
      if (isDirEmpty(cacheDirStr)) {
        File cacheDir = new File(cacheDirStr);
        boolean mkdirSucc = cacheDir.mkdirs();
        Logger.debug("FileUtils", "getImageCacheDir mkdirs result = " + mkdirSucc);
      }
    }

    return cacheDirStr;
  }

  public static String getImageCachePath(Context context, String name) {
    return getImageCacheDir(context) + name + ".jpg";
  }

  @SuppressLint("ObsoleteSdkInt")
  public static Uri getShareImageUri(Context context, String imagePath) {
    File imageFile = new File(imagePath);
    if (!imageFile.exists()) {
      Logger.debug("FileUtils", "getShareImageUri imageFile is not exist, can't share");
      return null;
    }

    // From Android N a file URI cannot be handed to other apps, so a FileProvider content URI is
    // built; its authority string must match the provider declared in the manifest.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        ? FileProvider.getUriForFile(
        context,
        "com.coloros.focusmod.image.fileProvider",
        imageFile)
        : Uri.fromFile(imageFile);
  }

  public static String getVideoPath(Context context) {
    String videoPath = getCacheDirPath(context) + "video";
    File videoFile = new File(videoPath);
    if (!videoFile.exists()) {
      // mkdir creates only the last level, relying on the app cache directory already existing;
      // the returned path has no trailing separator.
      boolean mkdirSucc = videoFile.mkdir();
      Logger.debug("FileUtils", "getVideoPath mkdir result = " + mkdirSucc);
    }

    return videoPath;
  }

  private static boolean isDirEmpty(String dirPath) {
    // True when the path is missing, is not a directory so listFiles gives null, or has no
    // entries.
    boolean isEmpty = true;

    File fileDir = new File(dirPath);
    if (fileDir.exists()) {
      File[] fileList = fileDir.listFiles();
      if (fileList != null && fileList.length > 0) {
        isEmpty = false;
      }
    }

    return isEmpty;
  }

  static void recycleBitmap(Bitmap bitmap) {
    // Skips null and already recycled bitmaps so callers can pass any decode result.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  static boolean saveBitmapToFile(Bitmap bitmap, String path) {
    FileOutputStream outputStream = null;
    if (bitmap != null) {
      try {
        File file = new File(path);
        // Any existing file is deleted first and the bitmap is written as JPEG at quality 100;
        // true means the stream was flushed, and a null bitmap returns false.
        if (file.exists()) {
          boolean delete = file.delete();
          Logger.debug("FileUtils", "saveBitmapToFile delete result = " + delete);
        }

        outputStream = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        return true;
      } catch (IOException e1) {
        Logger.error("FileUtils", "saveBitmapToFile IOException1: ", e1);
      } finally {
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e2) {
            Logger.error("FileUtils", "saveBitmapToFile IOException2: ", e2);
          }
        }
      }
    }

    return false;
  }

  static void insertImageToGallery(Context context, File file) {
    // A missing file is ignored; the gallery entry is titled with the current time in milliseconds
    // plus ".jpeg".
    if (file != null && file.exists()) {
      try {
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
            file.getAbsolutePath(), System.currentTimeMillis() + ".jpeg", null);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
  }
}
