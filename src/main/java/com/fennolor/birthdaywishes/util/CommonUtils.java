/*
 * Saves a bitmap to shared storage under the AppConstatnt.PATH folder and records it in the
 * MediaStore image table so gallery apps list it.
 */
package com.fennolor.birthdaywishes.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennolor.birthdaywishes.AppConstatnt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for storing the framed photos
 */
public class CommonUtils {

    /**
     * Writes the bitmap as <external storage>/Birthday Frames/name.ext (PNG for "png", JPEG
     * otherwise), registers it with MediaStore and returns the file's path.
     */
    public static String saveToGallery(Bitmap bitmap, String name, ContentResolver resolver, String ext) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstatnt.PATH);
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws, and the IOException reaches the caller.
        dir.mkdirs();
        // An existing file of the same name is overwritten.
        File file = new File(dir, name + "." + ext);
        FileOutputStream fos = new FileOutputStream(file);
        // Quality 100 only matters for JPEG; PNG is lossless and ignores it. The ext check ignores
        // case, but the MIME type below uses ext as given, so "jpg" yields "image/jpg".
        bitmap.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
        // From Android 10 on, MediaStore refuses a file path from the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
