/*
 * Checks GalleryCategoryActivity's four RecyclerView grids, that a tap on a picture opens
 * MainActivity for its category, and that MainActivity lists a single category, with every picture
 * fetched from the local HTTP server. Each test starts the server and proxy and clears Picasso's
 * singleton first, then waits on the loads with Stand.idleUntil.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fennolor.birthdaywishes.gallery.GalleryCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wishes gallery and the category view. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The four grids the gallery screen must fill, in the order the test walks them.
     */
    private static final int[] GRIDS = {R.id.recyclerViewCake, R.id.recyclerViewLove, R.id.recyclerViewFemily, R.id.recyclerViewFriends};

    @Before
    public void serve() throws Exception {
        Stand.startServer();
        Stand.resetPicasso();
    }

    /** True once the picture in the item is one the server sent (120 px), not the placeholder. */
    private static boolean loaded(RecyclerView grid, int position) {
        // The holder is null while its position is not laid out, and that counts as not loaded
        // yet.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        Drawable drawable = holder == null ? null : ((ImageView) holder.itemView).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 120;
    }

    @Test
    public void galleryShowsFourGridsOfSixPicturesFromTheServer() throws Exception {
        GalleryCategoryActivity gallery = Robolectric.buildActivity(GalleryCategoryActivity.class).setup().get();
        for (int id : GRIDS) {
            RecyclerView grid = (RecyclerView) gallery.findViewById(id);
            assertEquals(6, grid.getAdapter().getItemCount());
            for (int i = 0; i < 6; i++) {
                final int position = i;
                // position copies i because a lambda can capture only effectively final locals.
                Stand.idleUntil(() -> loaded(grid, position));
            }
        }
    }

    private Intent tapSecondLovePicture() throws Exception {
        GalleryCategoryActivity gallery = Robolectric.buildActivity(GalleryCategoryActivity.class).setup().get();
        // A single looper step lays out the grids; the holder for position 1 is null until that
        // happens.
        Stand.idleUntil(() -> true);
        RecyclerView love = (RecyclerView) gallery.findViewById(R.id.recyclerViewLove);
        love.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Null if the tap started no activity.
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheCategory_afterTheAdOrWithAdsUnlocked() throws Exception {
        // The first tap runs with the default preferences, that is, with ads not unlocked.
        Intent main = tapSecondLovePicture();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("love", main.getStringExtra(AppConstatnt.SELECTED_CATEGORY));

        // commit() writes at once, so the gallery built next sees that ads are unlocked; the tap
        // must still lead to the same category.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppConstatnt.KEY_IS_UNLOCK_AD, true).commit();
        assertEquals("love", tapSecondLovePicture().getStringExtra(AppConstatnt.SELECTED_CATEGORY));
    }

    @Test
    public void categoryViewShowsThatCategorysPictures() throws Exception {
        // The category to show comes in the SELECTED_CATEGORY extra, and the activity also takes
        // it as its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(AppConstatnt.SELECTED_CATEGORY, "family");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("family", main.getTitle().toString());
        // The list is the first child of the content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, list.getAdapter().getItemCount());
        Stand.idleUntil(() -> loaded(list, 0));
    }
}
