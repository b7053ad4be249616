/*
 * Callback that a gallery adapter's row holders invoke with the tapped row's view, position and
 * category.
 */
package com.fennolor.birthdaywishes.gallery;

import android.view.View;

/**
 * Told when a picture of a gallery grid is tapped
 */
public interface GalleryClickListener {

    void itemPhotoClicked(View v, int position, String category);
}
