/*
 * Displays one image file, full screen, from the absolute path passed in the intent.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved framed photo whose path comes in "IMAGE_DATA"
 */
public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        // A missing IMAGE_DATA extra makes new File(null) throw a NullPointerException, so callers
        // must always send the path.
        imageView.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("IMAGE_DATA"))));
        setContentView(imageView);
    }
}
