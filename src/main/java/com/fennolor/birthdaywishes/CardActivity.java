/*
 * Lets the user build a birthday card. A theme picked in ThemeSelectionActivity sets the card
 * background and divider, MessageSelectionActivity supplies the text, the crop library returns a
 * square photo, and a colour dialog tints the message and the root background. Results come back
 * through onActivityResult, keyed by request code. Sharing draws the card root view into a bitmap,
 * saves it as a PNG and opens a share chooser. When an interstitial is loaded and showAd is still
 * set, the ad is shown first and the share runs from its close callback.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.birthdaywishes.util.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Activity for creating the birthday card by selecting theme, message and photo
 */
public class CardActivity extends Activity {

    ImageView ivPhoto, ivdevider;
    // Temporary file for the selected photo
    private File mFileTemp;
    /**
     * Copy target for gallery picks. It is placed on external storage when that is mounted,
     * otherwise in the app's files dir.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Request codes routed in onActivityResult. Each must differ from the others and from the crop
     * library's code, because the first matching branch wins.
     */
    public static final int SELECT_FROM_GALLERY = 4;
    private static final int SELECT_MESSAGE = 1234567;
    public static final int SELECT_THEME = 6;
    RelativeLayout rlCardContainer, rLayoutRoot;

    TextView tvmessage;
    protected boolean _active = true;
    public static final int REQUEST_CODE_CROP_IMAGE = 5;

    /**
     * Opaque ARGB colour used until the user picks one in the colour dialog.
     */
    private int bgrColor = 0xFF00A2D3;

    // Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    // Interstitial Ad
    private PublisherInterstitialAd interstitialAd = null;

    /**
     * Theme backgrounds indexed by the themeid returned from ThemeSelectionActivity, so valid ids
     * are 0 to 14.
     */
    static int[] myImageList = new int[]{R.drawable.card1, R.drawable.card2, R.drawable.card3,
            R.drawable.card4, R.drawable.card5, R.drawable.card6,
            R.drawable.card7, R.drawable.card8, R.drawable.card9, R.drawable.card10, R.drawable.card11, R.drawable.card12, R.drawable.card13,
            R.drawable.card14, R.drawable.card15};

    /**
     * Parallel to myImageList: the same index picks the divider, cycling through three borders, so
     * id 4 gives cardborder2.
     */
    int[] deviders = new int[]{R.drawable.cardborder1, R.drawable.cardborder2,
            R.drawable.cardborder3, R.drawable.cardborder1, R.drawable.cardborder2, R.drawable.cardborder3,
            R.drawable.cardborder1, R.drawable.cardborder2, R.drawable.cardborder3, R.drawable.cardborder1,
            R.drawable.cardborder2, R.drawable.cardborder3, R.drawable.cardborder1, R.drawable.cardborder2,
            R.drawable.cardborder3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bcard1);
        rLayoutRoot = (RelativeLayout) findViewById(R.id.rlCardRoot);
        rlCardContainer = (RelativeLayout) findViewById(R.id.rlCardContainer);
        tvmessage = (TextView) findViewById(R.id.tvmessage);
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);

        TinyDB tinyDB = new TinyDB(this);
        // A true value means ads are unlocked. The interstitial is created and loaded only when
        // this is false; otherwise interstitialAd stays null.
        boolean showAdFull = tinyDB.getBoolean(AppConstatnt.KEY_IS_UNLOCK_AD, false);

        if (!showAdFull) {

            interstitialAd=new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(AppConstatnt.AD_UNITID_CARD_ACTIVITY);
            interstitialAd.setAdListener(new InterstitialAdListener());
            // Loaded once here. The share button uses the ad only if loading has finished by the
            // time of the click.
            loadInterstitial();
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // The photo view becomes a square half the screen width, e.g. 1080 px wide gives 540 x 540.
        float screenWidth = displayMetrics.widthPixels;
        ivPhoto = (ImageView) findViewById(R.id.imageView1);
        ivdevider = (ImageView) findViewById(R.id.ivdevider);
        ivPhoto.getLayoutParams().width = (int) (screenWidth / 2);
        ivPhoto.getLayoutParams().height = (int) (screenWidth / 2);

        // Asks for a new layout pass so the changed width and height take effect.
        ivPhoto.requestLayout();

        findViewById(R.id.btnSelectMsg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inte1 = new Intent(getApplicationContext(), MessageSelectionActivity.class);
                // The result arrives in onActivityResult as the "message" string extra.
                startActivityForResult(inte1, SELECT_MESSAGE);
            }
        });

        tvmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inte1 = new Intent(getApplicationContext(), MessageSelectionActivity.class);
                startActivityForResult(inte1, SELECT_MESSAGE);
            }
        });

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the crop library activity, whose result returns under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                runCropImage();
            }
        });

        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runCropImage();
            }
        });

        findViewById(R.id.btnShareCard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showAd is false after onPause until onRestart, so a click after a pause that did
                // not reach onStop shares directly. A null interstitialAd, meaning ads are
                // unlocked, also skips the ad.
                if (showAd && interstitialAd != null && interstitialAd.isLoaded()) {
                    // Show interstitial ads which is loaded in onCreate()
                    showInterstitial();
                } else {
                    // Draws the whole card root, including background, text and photo, at its
                    // current on-screen size.
                    View v1 = findViewById(R.id.rlCardRoot);
                    Bitmap b = viewToBitmap(v1);
                    saveImage(b, true);
                }
            }
        });

        findViewById(R.id.btnTheme).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inte1 = new Intent(getApplicationContext(), ThemeSelectionActivity.class);
                // The result arrives as a "themeid" string extra, which must parse as an integer.
                startActivityForResult(inte1, SELECT_THEME);

            }
        });

        findViewById(R.id.btnSelectBG).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change the default background color
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(CardActivity.this, 1,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                // color is the color selected by the user.
                                bgrColor = color;
                                // The one picked colour is applied to both the message text and
                                // the root background.
                                tvmessage.setTextColor(bgrColor);
                                rLayoutRoot.setBackgroundColor(bgrColor);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                                // cancel was selected by the user
                            }
                        });
                dialog.show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch here needs RESULT_OK, so a cancelled picker leaves the card unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_MESSAGE) {
                String result = data.getStringExtra("message");
                tvmessage.setText(result);
            } else if (requestCode == SELECT_THEME) {
                // parseInt throws on a missing or non-numeric id, and any id outside 0 to 14
                // overruns both arrays.
                int result = Integer.parseInt(data.getStringExtra("themeid"));
                // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rlCardContainer.setBackgroundDrawable(getResources().getDrawable(myImageList[result]));
                } else {
                    rlCardContainer.setBackground(getResources().getDrawable(myImageList[result]));
                }
                ivdevider.setImageResource(deviders[result]);
            } else if (requestCode == SELECT_FROM_GALLERY) {
                if (data != null) {
                    try {
                        // Copies the picked content into mFileTemp and then reopens the cropper.
                        // Stream errors are printed and the photo stays unchanged.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        // Cropping selected image
                        runCropImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Reads the crop outcome that the library packs into the result intent.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    ivPhoto.setImageURI(resultUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Throwable error = result.getError();
                }
            }

        }
    }

    private void runCropImage() {

        // Fixes the crop to a 1:1 square with an oval overlay and guidelines shown.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1,1)
                .setCropShape(CropImageView.CropShape.OVAL)

                .start(CardActivity.this);


    }


    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. Neither stream is closed
     * here, so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     * ARGB_8888 uses 4 bytes per pixel, so 1080 x 1500 needs about 6.5 MB.
     */
    public Bitmap viewToBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);

        return bmp;
    }

    /**
     * Writes the bitmap to <external storage or files dir>/Birthday Frames/<current millis>.png,
     * creating the last folder if needed. With flag true, a share chooser opens for that file.
     * Write errors are printed and nothing is shared.
     */
    public void saveImage(Bitmap image, boolean flag) {
        try {
            String sdcardintr, cardPath = AppConstatnt.PATH;
            // The file name is the current time in milliseconds with a .png suffix.
            String cardName = Calendar.getInstance().getTimeInMillis() + ".png";
            Boolean isSDPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            File Filelocation, myPath = null;
            if (isSDPresent) {
                // yes SD-card is present
                sdcardintr = Environment.getExternalStorageDirectory().toString();
                Filelocation = new File(sdcardintr + "/" + cardPath);
                // mkdir creates only the last folder, and its result is not checked. If it fails,
                // opening the stream throws FileNotFoundException, which is printed.
                if (Filelocation.exists()) {
                    // file found in SD Card
                    myPath = new File(sdcardintr + "/" + cardPath, cardName);
                } else {
                    // Folder is created in SD card
                    Filelocation.mkdir();
                    myPath = new File(sdcardintr + "/" + cardPath, cardName);
                }
            } else {
                // SD-card is not present
                sdcardintr = getApplicationContext().getFilesDir().toString();
                Filelocation = new File(sdcardintr + "/" + cardPath);
                if (Filelocation.exists()) {
                    // file found in internal memory
                    myPath = new File(sdcardintr + "/" + cardPath, cardName);
                } else {
                    // Folder created in internal memory
                    Filelocation.mkdir();
                    myPath = new File(sdcardintr + "/" + cardPath, cardName);
                }
            }
            FileOutputStream fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            if (flag) {
                Intent intent_share = new Intent();
                intent_share.setAction(Intent.ACTION_SEND);
                // Shares a file URI built from the saved path.
                intent_share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myPath));
                intent_share.setType("image/*");
                startActivity(Intent.createChooser(intent_share, "Share Via"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires interstitialAd to be non-null, so it is called only after the ad is created in
     * onCreate.
     */
    public void loadInterstitial() {
        interstitialAd.loadAd(new PublisherAdRequest.Builder()
                .build());
    }

    /**
     * Interstitial Ad will show up when user clicked on SHARE button and Ad Loaded successfully
     * when user will close the ad then the card will automatically prepare to share with other apps.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Starts true. onPause, onStop and onDestroy clear it and onRestart sets it again, so the ad
     * is offered only while the activity has not paused since it was created or last restarted.
     */
    private Boolean showAd = true;

    @Override
    public void onRestart() {
        super.onRestart();
        showAd = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        showAd = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        showAd = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showAd = false;
    }

    /*Interstitial Ad Listener*/
    private class InterstitialAdListener extends AdListener {

        /**
         * The load and failure callbacks take no action. A failed load leaves the share button on
         * its direct path.
         */
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int error) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
            // Runs the share the click deferred: the card is captured and shared once the ad is
            // dismissed.
            View v = findViewById(R.id.rlCardRoot);
            Bitmap b = viewToBitmap(v);
            saveImage(b, true);
        }

        @Override
        public void onAdLeftApplication() {
            // Logs a SELECT_CONTENT analytics event when an ad click takes the user out of the
            // app.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "cardactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "cardactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AD");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,  bundle);
        }
    }
}
