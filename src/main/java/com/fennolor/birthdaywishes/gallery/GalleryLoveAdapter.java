/*
 * Adds nothing to GalleryCakeAdapter: the constructor only passes both arguments on, and every
 * other member is inherited.
 */
package com.fennolor.birthdaywishes.gallery;

import android.content.Context;

import java.util.List;

/**
 * Gallery grid adapter; it behaves as GalleryCakeAdapter does
 */
public class GalleryLoveAdapter extends GalleryCakeAdapter {

    public GalleryLoveAdapter(Context context, List<GalleryModel> itemList) {
        super(context, itemList);
    }
}
