/*
 * Opens one wishes-gallery category. The category name arrives as the SELECTED_CATEGORY extra and
 * becomes the screen title. It also fetches that category's picture list from
 * GalleryCategoryActivity, which a GalleryCakeAdapter shows in a vertical RecyclerView.
 */
package com.fennolor.birthdaywishes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fennolor.birthdaywishes.gallery.GalleryCakeAdapter;
import com.fennolor.birthdaywishes.gallery.GalleryCategoryActivity;

/**
 * Shows the pictures of the category picked in the wishes gallery, one per row
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String category = getIntent().getStringExtra(AppConstatnt.SELECTED_CATEGORY);
        setTitle(category);

        // Built in code with no layout file, so the list is the whole content view.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new GalleryCakeAdapter(this, GalleryCategoryActivity.getAllSampleImageList(category)));
        setContentView(recyclerView);
    }
}
