/*
 * A Robolectric shadow that replaces ImageDecoder's file-descriptor creation: it reads the
 * descriptor as a FileInputStream and passes it to ShadowImageDecoder's stream-based nCreate with
 * an 8192-byte buffer.
 */
package com.fennolor.birthdaywishes;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric 4.18.1 leaves SDK 35's file-descriptor decoder of ImageDecoder (that ImageView's
 * setImageURI goes through) unshadowed; this hands it to Robolectric's stream decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ImageDecoderShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
