package com.tallavia.stationmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files: JPEG quality compression for uploads, and saving pictures into the
 * shared pictures directory so they show in the album.
 */
public class ImageCompress {

    /**
     * Upper bound for a compressed upload, in KB.
     */
    private static final int MAX_SIZE_KB = 200;

    /**
     * Writes bmp to file as JPEG, lowering the quality in steps of 10 (not below 10) until it fits
     * MAX_SIZE_KB.
     */
    public static void qualityCompress(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves bitmap as name.jpg in the shared pictures directory and has the media scanner add it.
     * Returns whether the file was written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return writeToAlbum(context, bitmap, dir, name + ".jpg");
    }

    /**
     * Loads the image at url and saves it in the shared directory of type dirType (e.g.
     * Environment.DIRECTORY_PICTURES), named by the current time. The save happens when the load
     * completes.
     */
    public static void saveImage(final Context context, String url, final String dirType) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                File dir = Environment.getExternalStoragePublicDirectory(dirType);
                writeToAlbum(context, resource, dir, TimeUtils.gainCurrenTime() + ".jpg");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    private static boolean writeToAlbum(Context context, Bitmap bitmap, File dir, String fileName) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
