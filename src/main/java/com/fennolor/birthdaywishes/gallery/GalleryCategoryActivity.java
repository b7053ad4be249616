/*
 * Shows four three-column image grids (cake, love, family and friends), each fed by a hard-coded
 * list of remote image URLs from getAllSampleImageList and by its own adapter that reports taps
 * back through itemPhotoClicked. Unless the stored "unlockedad" flag is true, onCreate also starts
 * loading a full-screen interstitial and a native ad view that stays hidden until an ad arrives. A
 * tap either shows the loaded interstitial and remembers the category so that onAdClosed can open
 * MainActivity with it, or opens MainActivity with the category at once. Lifecycle callbacks
 * switch the showAd flag that gates the interstitial.
 */
package com.fennolor.birthdaywishes.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennolor.birthdaywishes.AppConstatnt;
import com.fennolor.birthdaywishes.MainActivity;
import com.fennolor.birthdaywishes.R;
import com.fennolor.birthdaywishes.util.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class GalleryCategoryActivity extends AppCompatActivity
        implements View.OnClickListener, GalleryClickListener{
    /**
     * Stays null when ads are unlocked, which is why itemPhotoClicked checks for null before
     * touching it.
     */
    private PublisherInterstitialAd interstitialAd = null;
    /**
     * Carries the tapped category across the interstitial. It is written just before
     * showInterstitial and read in onAdClosed; the "friends" default is only used if the ad closes
     * without a tap setting it.
     */
    private String selected_category = "friends";
    /**
     * Cleared by onPause, onStop and onDestroy and set back only in onRestart, so after a pause
     * and resume with no stop, taps skip the ad and go straight to MainActivity.
     */
    private Boolean showAd = true;
    /**
     * Assigned only when ads are not unlocked; onDestroy checks it for null before destroying it.
     */
    NativeExpressAdView mAdView;
    VideoController mVideoController;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery1_layout);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        TinyDB db = new TinyDB(this);
        // The false default means ads are set up whenever the key has never been stored.
        Boolean unlockedad = db.getBoolean("unlockedad",false);
        if(!unlockedad) {
            // Loading starts now so the ad may be ready by the first tap; until isLoaded is true,
            // taps open MainActivity directly.
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new InterstitialAdListener());
            loadInterstitial();

            // Gets the native ad view defined in the layout.
            mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
            // Set its video options.
            mAdView.setVideoOptions(new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build());
            // Kept gone until onAdLoaded, so no empty ad box takes up space when no ad is filled.
            mAdView.setVisibility(View.GONE);
            // The VideoController can be used to get lifecycle events and info about an ad's video.
            mVideoController = mAdView.getVideoController();
            // The callback only calls the superclass, so video end has no effect here.
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            // Set an AdListener for the AdView, so the Activity can take action when an ad has finished
            // loading.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The hasVideoContent check below has an empty body, so making the view
                    // visible is the only effect of a load.
                    mAdView.setVisibility(View.VISIBLE);
                    if (mVideoController.hasVideoContent()) {
                    }
                }
            });
            // Load the NativeExpressAdView.
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        // Each of the four grids repeats the same setup: a category list, a 3-span grid, and an
        // adapter that sends taps to this activity. Six items over 3 columns give two rows of
        // three.
        ArrayList<GalleryModel> rowListItem = getAllSampleImageList("cake");
        GridLayoutManager lLayout = new GridLayoutManager(this, 3);
        final RecyclerView rViewCake = (RecyclerView) findViewById(R.id.recyclerViewCake);
        final GalleryCakeAdapter rcAdapterCake = new GalleryCakeAdapter(this,rowListItem);
        rcAdapterCake.setClickListener(GalleryCategoryActivity.this);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, and nested
        // scrolling is turned off so the grid does not run its own nested scroll with a scrolling
        // parent.
        rViewCake.setHasFixedSize(true);
        rViewCake.setLayoutManager(lLayout);
        rViewCake.setNestedScrollingEnabled(false);
        rViewCake.setAdapter(rcAdapterCake);

        //2nd row
        ArrayList<GalleryModel> rowListItem2 = getAllSampleImageList("love");
        GridLayoutManager lLayout2 = new GridLayoutManager(this, 3);
        final RecyclerView rViewLove = (RecyclerView) findViewById(R.id.recyclerViewLove);
        final GalleryLoveAdapter rcAdapterLove = new GalleryLoveAdapter(this,rowListItem2);
        rcAdapterLove.setClickListener(GalleryCategoryActivity.this);
        rViewLove.setHasFixedSize(true);
        rViewLove.setLayoutManager(lLayout2);
        rViewLove.setNestedScrollingEnabled(false);
        rViewLove.setAdapter(rcAdapterLove);

        //3rd row
        ArrayList<GalleryModel> rowListItem3 = getAllSampleImageList("family");
        GridLayoutManager lLayout3 = new GridLayoutManager(this, 3);
        final RecyclerView rViewFamily = (RecyclerView) findViewById(R.id.recyclerViewFemily);
        final GalleryFamilyAdapter rcAdapterFamily = new GalleryFamilyAdapter(this,rowListItem3);
        rcAdapterFamily.setClickListener(GalleryCategoryActivity.this);
        rViewFamily.setHasFixedSize(true);
        rViewFamily.setLayoutManager(lLayout3);
        rViewFamily.setNestedScrollingEnabled(false);
        rViewFamily.setAdapter(rcAdapterFamily);

        //4th row
        ArrayList<GalleryModel> rowListItem4 = getAllSampleImageList("friends");
        GridLayoutManager lLayout4 = new GridLayoutManager(this, 3);
        final RecyclerView rViewFriends = (RecyclerView) findViewById(R.id.recyclerViewFriends);
        final GalleryFriendsAdapter rcAdapterFriends = new GalleryFriendsAdapter(this,rowListItem4);
        rcAdapterFriends.setClickListener(GalleryCategoryActivity.this);
        rViewFriends.setHasFixedSize(true);
        rViewFriends.setLayoutManager(lLayout4);
        rViewFriends.setNestedScrollingEnabled(false);
        rViewFriends.setAdapter(rcAdapterFriends);
    }

    /**
     * Builds a new list on every call. The match ignores case, so "Cake" also works; any other
     * string, including an empty one, yields an empty list, and a null argument throws
     * NullPointerException. Each known category gives exactly six models: five images from the
     * category's folder, then one from the opacity folder last. Being static, it needs no activity
     * instance.
     */
    public static ArrayList<GalleryModel> getAllSampleImageList(String cate) {
        ArrayList<GalleryModel> allItems = new ArrayList<>();
        if(cate.equalsIgnoreCase("cake")){
            GalleryModel dt = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/cake/01.jpg");
            allItems.add(dt);

            GalleryModel dt1 = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/cake/02.jpg");
            allItems.add(dt1);

            GalleryModel dt2 = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/cake/03.jpg");
            allItems.add(dt2);

            GalleryModel dt3 = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/cake/04.jpg");
            allItems.add(dt3);

            GalleryModel dt4 = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/cake/05.jpg");
            allItems.add(dt4);

            GalleryModel dt5 = new GalleryModel("cake", "http://images.example/apps/services/images/BirthdayWishes/opacity/cake.jpg");
            allItems.add(dt5);

        } else if(cate.equalsIgnoreCase("love")){
            GalleryModel dt = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/love/01.jpg");
            allItems.add(dt);

            GalleryModel dt1 = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/love/02.jpg");
            allItems.add(dt1);

            GalleryModel dt2 = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/love/03.jpg");
            allItems.add(dt2);

            GalleryModel dt3 = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/love/04.jpg");
            allItems.add(dt3);

            GalleryModel dt4 = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/love/05.jpg");
            allItems.add(dt4);

            GalleryModel dt5 = new GalleryModel("love", "http://images.example/apps/services/images/BirthdayWishes/opacity/love.jpg");
            allItems.add(dt5);

        } else if(cate.equalsIgnoreCase("friends")){
            // Items appear in the grid in list order, so this category shows files 10, 8, 9, 5,
            // 13, not in numeric order.
            GalleryModel dt = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/friends/10.jpg");
            allItems.add(dt);

            GalleryModel dt1 = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/friends/8.jpg");
            allItems.add(dt1);

            GalleryModel dt2 = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/friends/9.jpg");
            allItems.add(dt2);

            GalleryModel dt3 = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/friends/5.jpg");
            allItems.add(dt3);

            GalleryModel dt4 = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/friends/13.jpg");
            allItems.add(dt4);

            GalleryModel dt5 = new GalleryModel("friends", "http://images.example/apps/services/images/BirthdayWishes/opacity/friend.jpg");
            allItems.add(dt5);

        } else if(cate.equalsIgnoreCase("family")){
            GalleryModel dt = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/family/bro-3.jpg");
            allItems.add(dt);

            GalleryModel dt1 = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/family/dad-2.jpg");
            allItems.add(dt1);

            GalleryModel dt2 = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/family/kids-6.jpg");
            allItems.add(dt2);

            GalleryModel dt3 = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/family/mom-1.jpg");
            allItems.add(dt3);

            GalleryModel dt4 = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/family/sis-4.jpg");
            allItems.add(dt4);

            GalleryModel dt5 = new GalleryModel("family", "http://images.example/apps/services/images/BirthdayWishes/opacity/family.jpg");
            allItems.add(dt5);

        }
        return allItems;
    }
    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reports every item as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any click closes the start drawer when it is open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Relies on drawer_layout being in gallery1_layout; if it is absent, findViewById returns
        // null and this call throws.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void itemPhotoClicked(View v, int position, String category) {
        // All three checks must pass for the ad to show. For example, with ads unlocked
        // interstitialAd is null, while the ad is still loading isLoaded is false, and after a
        // pause then resume showAd is false; each of these opens MainActivity at once.
        if(showAd && interstitialAd!=null && interstitialAd.isLoaded()) {
            // Stored before showing because MainActivity is launched later, from onAdClosed, not
            // from here.
            selected_category = category;
            showInterstitial();
        } else {
            // Same launch as onAdClosed, passing the category under
            // AppConstatnt.SELECTED_CATEGORY.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra(AppConstatnt.SELECTED_CATEGORY, category);
            startActivity(i);
        }
    }
    // Ad events
    public void loadInterstitial() {
        // Called only from onCreate after interstitialAd is created; calling it while
        // interstitialAd is null would throw.
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }
    public void showInterstitial() {
        // Repeats the isLoaded check, so a call before the ad is ready does nothing.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Only onAdClosed and onAdLeftApplication act; the other callbacks are empty, so a failed load
     * leaves taps going straight to MainActivity.
     */
    private class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
        @Override
        public void onAdOpened() {
        }
        @Override
        public void onAdClosed() {
            // Navigation waits until the ad is dismissed, then uses the category saved in
            // itemPhotoClicked.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra(AppConstatnt.SELECTED_CATEGORY, selected_category);
            startActivity(i);
        }
        @Override
        public void onAdLeftApplication() {
            // Logs a select_content event with a fixed id and name and the content type "AD" when
            // the user leaves the app from the interstitial.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "galleryactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "galleryactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AD");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // The only place showAd is set back to true after the activity has been stopped.
        this.showAd = true;
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Blocks the interstitial as soon as the activity is partly hidden; onResume does not undo
        // this.
        this.showAd = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        this.showAd = false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native ad view's resources; the null check covers the unlocked case, where
        // the view was never set up.
        this.showAd = false;
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
