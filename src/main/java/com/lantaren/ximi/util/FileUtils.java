/*
 * Makes a smaller JPEG copy of an image file for upload. It first reads only the image bounds,
 * then picks a power-of-two sampling factor that brings the longest side to 800 pixels or less,
 * decodes with that factor and writes the result at quality 85 into the app cache directory under
 * a unique name. On a null path, an unreadable image or a write failure it returns null.
 */
package com.lantaren.ximi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantaren.ximi.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 上传前缩小到边长不超过约 800 像素
 */
public class FileUtils {
    private static final int MAX_SIZE = 800;
    /**
     * Shared by every FileUtils instance; newName increments it under the class lock, so two names
     * made in the same millisecond still differ.
     */
    private static int count;

    /** 缩小后的 JPEG 副本 (在应用缓存目录), 读不了时返回 null */
    public File ResizeImg(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file is missing or is not an image, the sizes are not positive and nothing is
        // decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For a 3000x2000 image the loop checks 3000 > 800, 1500 > 800, then 750, so it stops at
        // sample 4 and the image decodes at about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        // A fresh Options object is used so that inJustDecodeBounds is false again and real pixels
        // are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(MyApplication.getInstance().getCacheDir(), newName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            // The finally block still runs before this value is returned, so the bitmap is
            // recycled and the stream closed on success as well.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 每次一个新文件名, 一次选的几张图不会互相覆盖
    private static synchronized String newName() {
        // Produces names such as resize_<millis>_0.jpg followed by resize_<millis>_1.jpg.
        return "resize_" + System.currentTimeMillis() + "_" + (count++) + ".jpg";
    }
}
