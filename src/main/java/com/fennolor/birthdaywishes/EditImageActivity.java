/*
 * Lets the user place a chosen photo behind a downloaded decorative frame, adjust it with touch
 * gestures, rotation and colour filters, and save the combined picture to the gallery. onCreate
 * decodes the photo scaled down to the screen, wires up the controls, and starts an AsyncTask that
 * fetches a list of frame URLs and fills a strip of thumbnails; tapping a thumbnail loads that
 * full frame over the photo. Drag, pinch and rotate all edit one shared Matrix that is applied to
 * the photo view, while the effect dialog and the hue slider set a ColorFilter on the same view.
 * Saving copies the frame layout's drawing cache to a PNG, opens the preview activity with the
 * saved path and finishes. If an interstitial ad is loaded and the activity is in the foreground,
 * the save waits until the ad is closed.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.birthdaywishes.util.CommonUtils;
import com.fennolor.birthdaywishes.util.EffectUtils;
import com.fennolor.birthdaywishes.util.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditImageActivity extends Activity {

    /**
     * Gesture states for the photo touch handler: ACTION_DOWN enters DRAG, a second finger at
     * least 10 px away enters ZOOM, and any lifted finger returns to NONE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Effect codes in the same order as EffectAdapter's names, so a list position passes straight
     * to applyEffect; HUE (3) is the "Color Effect" row.
     */
    static final int NO_EFFECT = 0;
    static final int BLACK_WHITE = 1;
    static final int SEPIA = 2;
    static final int HUE = 3;

    static final int MAX_FILE_SIZE = 512;

    int windowwidth;
    int windowheight;

    int effectMode = 0;
    EffectAdapter effectApdapter;
    ColorFilter filter;
    /**
     * Seekbar position for the hue slider, 0..510, where 255 is the neutral middle (an offset of 0
     * is passed to EffectUtils.adjustHue).
     */
    int hue = 255;

    int mode = NONE;
    /**
     * Finger spacing when the pinch began; each MOVE divides the current spacing by this to get
     * the zoom factor.
     */
    float oldDist = 1f;

    private int widthScreen;
    private int heightScreen;

    private ImageView img_main;

    ImageView frameImage;

    FrameLayout frm;
    PointF mid = new PointF();
    /**
     * Live transform of the photo view. savedMatrix holds a snapshot taken when a gesture starts,
     * so each MOVE rebuilds from the snapshot and the steps do not pile up.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    ImageView selectImage;
    Bitmap selectedBitmap;
    Bitmap selectedFrameBmp;
    private Uri selectedImageUri;
    PointF start = new PointF();
    private View cell;
    SeekBar seekbar;
    Button effectBtn, okBtn, leftRotateBtn, rightRotateBtn, btn_show_hide_frames;
    LinearLayout effectLayout;
    private Boolean showAd = true;
    ImageButton effectOk;
    private PublisherInterstitialAd interstitialAd;

    boolean fromCamera;
    BirthdayCardsApplication app;

    Context _context;

    Dialog effectDialog;

    String catname = "valentine";
    /**
     * Frame URLs from the server in response order. The thumbnail tags hold indexes into this
     * list, so entries must not be reordered.
     */
    ArrayList<String> imgurls = new ArrayList<>();
    ProgressDialog pd, progress;
    WebAPIRequest web = new WebAPIRequest();
    /**
     * Raw server body written by PrefetchData.doInBackground and read in onPostExecute on the UI
     * thread.
     */
    String responce;

    private FirebaseAnalytics mFirebaseAnalytics;

    private LinearLayout mainLayout;

    /**
     * Shows the slider panel, sets its range to 0..510 and moves it to the stored hue. setProgress
     * can fire the seekbar listener, which then installs a hue filter.
     */
    private void adjustHue() {
        effectLayout.setVisibility(View.VISIBLE);
        seekbar.setMax(510);
        seekbar.setProgress(hue);
        effectMode = HUE;
    }

    /**
     * adjustHue runs first for every choice, so each case below sets its own filter afterwards and
     * replaces any hue filter the slider just applied. Cases 0 to 2 reset hue to neutral and hide
     * the slider again. Position 3 falls to default and leaves the slider showing so the user can
     * drag it.
     */
    private void applyEffect(int effectPos) {
        adjustHue();
        switch (effectPos) {
            case NO_EFFECT:
                selectImage.setColorFilter(null);
                hue = 255;
                effectLayout.setVisibility(View.GONE);
                filter = null;
                break;
            case BLACK_WHITE:
                applyGrayScale();
                hue = 255;
                effectLayout.setVisibility(View.GONE);
                break;
            case SEPIA:
                applySepia();
                hue = 255;
                effectLayout.setVisibility(View.GONE);
                break;
            default:
                System.gc();
                break;
        }
    }

    /**
     * Saturation 0 gives a colour matrix that maps each pixel to its luminance, which makes the
     * photo grey.
     */
    private void applyGrayScale() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        filter = new ColorMatrixColorFilter(cm);
        selectImage.setColorFilter(filter);
    }

    /**
     * Builds sepia in two stages: first drop all colour, then scale green to 0.95 and blue to 0.82
     * while red stays at 1. A mid grey of 200 therefore comes out as roughly (200, 190, 164), a
     * warm brown tint.
     */
    private void applySepia() {
        ColorMatrix sepMatrix = new ColorMatrix();
        sepMatrix.setSaturation(0);
        ColorMatrix rgMatrix = new ColorMatrix();
        rgMatrix.setScale(1, .95f, .82f, 1);
        // setConcat(a, b) applies b first and then a, so the colour is removed before the tint
        // scaling.
        sepMatrix.setConcat(rgMatrix, sepMatrix);
        filter = new ColorMatrixColorFilter(sepMatrix);
        selectImage.setColorFilter(filter);
    }

    /**
     * Returns the largest power of two that keeps both half-dimensions above the requested size.
     * Example: a 4000x3000 image with a request of 1000x1000 gives halves of 2000x1500. The sample
     * size doubles to 2, then 1500/2 = 750 is no longer above 1000, so the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Sets point to the average of the first two pointers. With only one pointer, getX(1) throws,
     * the exception is logged, and point keeps its previous value.
     */
    private void midPoint(PointF point, MotionEvent event) {
        try {
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Distance between the first two pointers. For example, (100,100) and (400,500) give sqrt(300²
     * + 400²) = 500. With fewer than two pointers it returns 1, which stays under the 10 px
     * gesture threshold.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        } catch (Exception e) {
            e.printStackTrace();
            return 1f;
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the "_data" column of the first row of a
     * managed cursor.
     */
    public String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Decodes the photo in two passes. The first pass, with inJustDecodeBounds, reads only the
     * dimensions. The second decodes pixels using a sample size. The result goes into both the
     * photo view and selectedBitmap, which the save path recycles later.
     */
    public void readBitmap(Uri selectedImage) {
        AssetFileDescriptor fileDescriptor = null;
        Bitmap bm = null;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        try {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Downsample images larger than the screen
            if (width * height > screenWidth * screenHeight) {
                options.inSampleSize = width > height ? Math.round((float) width / screenWidth) : Math.round((float) height / screenHeight);
            }
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            selectImage.setImageBitmap(bm);
            selectedBitmap = bm;
            if (fileDescriptor == null) {
                return;
            }
            try {
                fileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fileDescriptor == null) {
                return;
            }
            try {
                fileDescriptor.close();
            } catch (IOException e3) {
            }
        } catch (Throwable th) {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 32-bit window format and dithering keep colour gradients smooth in the frame and
        // photo.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.edit_image);
        _context = getApplicationContext();
        app = ((BirthdayCardsApplication) getApplication());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        selectedImageUri = app.getSelectedImageUri();
        selectImage = (ImageView) findViewById(R.id.image);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        leftRotateBtn = (Button) findViewById(R.id.leftRotateBtn);
        rightRotateBtn = (Button) findViewById(R.id.rightRotateBtn);
        okBtn = (Button) findViewById(R.id.okBtn);
        effectBtn = (Button) findViewById(R.id.effectBtn);
        effectLayout = (LinearLayout) findViewById(R.id.effectLayout);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        effectOk = (ImageButton) findViewById(R.id.effectOkBtn);
        btn_show_hide_frames = (Button)findViewById(R.id.btn_hide_show_frames);
        effectLayout.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightScreen = metrics.heightPixels;
        widthScreen = metrics.widthPixels;
        frm = (FrameLayout) findViewById(R.id.framePhotoGallery);
        // The save path reads this layout's drawing cache, so caching must be on before anything
        // is saved.
        frm.setDrawingCacheEnabled(true);
        // Measured UNSPECIFIED, so the frame layout takes its natural size. This gives it a
        // drawing cache before the photo is set.
        frm.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        frm.layout(0, 0, frm.getMeasuredWidth(), frm.getMeasuredHeight());
        frm.buildDrawingCache(true);
        // The photo Uri comes from the application object, so an earlier screen must have set it
        // before this activity starts.
        readBitmap(selectedImageUri);
        Toast.makeText(_context, "Use fingers to adjust photo(zoom in, zoom out)", Toast.LENGTH_LONG).show();

        // The interstitial is prepared here only when the "unlockedad" flag is false. onResume
        // still creates and loads a new ad on every resume.
        if (!new TinyDB(EditImageActivity.this).getBoolean("unlockedad", false)) {
            interstitialAd = new PublisherInterstitialAd(EditImageActivity.this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.setAdListener(new InterstitialAdListener());
            loadInterstitial();
        }

        effectApdapter = new EffectAdapter(_context);

        // Every event edits the shared matrix. Returning true claims the gesture, so this view
        // keeps receiving the MOVE and UP events that follow.
        this.selectImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                view.setImageMatrix(matrix);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        // Moves the stored start point 600 px away from the lifted finger. A new
                        // DRAG always resets it on ACTION_DOWN.
                        start.set((event.getX()) + 600, (event.getY()) + 600);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Rebuilds from the snapshot plus the total finger movement since
                        // ACTION_DOWN, so a drag of 30 px right is one 30 px shift, not a running
                        // sum.
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                            break;
                        } else if (mode == ZOOM) {
                            // Ignores spacings of 10 px or less. This keeps the scale from blowing
                            // up when the fingers nearly touch.
                            float newDist = spacing(event);
                            if (newDist > 10.0f) {
                                matrix.set(savedMatrix);
                                // Scale is relative to the snapshot taken when the pinch began.
                                // Example: fingers 200 px apart that spread to 300 px give 1.5x,
                                // centred on the midpoint of the fingers.
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // Zoom starts only if the second finger lands more than 10 px from the
                        // first. Otherwise the mode stays as it was.
                        if (oldDist > 10.0f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                            break;
                        }
                        break;
                }
                view.setImageMatrix(matrix);
                return true;
            }
        });

        leftRotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap adds 5 degrees about the screen centre, computed with integer halves.
                // The next ACTION_DOWN snapshots the rotated matrix, so drags and pinches keep the
                // rotation.
                matrix.postRotate(-5f, widthScreen / 2, heightScreen / 2);
                selectImage.setImageMatrix(matrix);
            }
        });

        rightRotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                matrix.postRotate(5f, widthScreen / 2, heightScreen / 2);
                selectImage.setImageMatrix(matrix);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready and the activity is in the foreground, the ad is shown and
                // the save runs later in InterstitialAdListener.onAdClosed. Otherwise the same
                // save runs here at once.
                if (showAd && interstitialAd != null && interstitialAd.isLoaded()) {
                    showInterstitial();
                } else {
                    try {
                        // The file name is the app prefix followed by the current time formatted
                        // as yyyyMMdd_HHmmss, so two saves in the same second get the same name.
                        String f_name = AppConstatnt.PHOTO_PREFIX
                                + new SimpleDateFormat("yyyyMMdd_HHmmss")
                                .format(new Date());

                        String downloadPath = CommonUtils
                                .saveToGallery(loadBitmapFromView(frm),
                                        f_name, getContentResolver(), "png");

                        Intent intentPreview = new Intent(EditImageActivity.this,
                                PreviewActivity.class);
                        intentPreview.putExtra("IMAGE_DATA",
                                downloadPath);
                        startActivity(intentPreview);
                        // The views are cleared before the bitmaps are recycled, so neither view
                        // is left drawing a recycled bitmap.
                        selectImage.setImageBitmap(null);
                        frameImage.setImageBitmap(null);
                        if (selectedFrameBmp != null) {
                            selectedFrameBmp.recycle();
                        }
                        selectedBitmap.recycle();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
                        // The activity finishes even when the save fails, after showing the error
                        // toast.
                        finish();
                    }
                }
            }
        });

        effectBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This plain Dialog is replaced by the AlertDialog built below, and the item click
                // dismisses that one.
                effectDialog = new Dialog(EditImageActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity.this);
                builder.setTitle("Choose Effect");
                ListView modeList = new ListView(EditImageActivity.this);
                modeList.setCacheColorHint(0);
                modeList.setDrawSelectorOnTop(true);
                modeList.setAdapter(effectApdapter);
                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        effectDialog.dismiss();
                        // The list position is used directly as the effect code, so
                        // EffectAdapter's names must stay in the order of the effect constants.
                        applyEffect(position);
                    }
                });
                builder.setView(modeList);
                effectDialog = builder.create();
                effectDialog.show();
            }
        });

        this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hue = progress;
                filter = EffectUtils.adjustHue(progress - 255);
                selectImage.setColorFilter(filter);
            }
        });

        this.effectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the slider panel; the hue filter already applied stays on the photo.
                effectLayout.setVisibility(View.GONE);
            }
        });

        this.btn_show_hide_frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                // Toggles between VISIBLE and INVISIBLE, so the thumbnail strip keeps its space in
                // the layout. The button icon swaps to match.
                if(mainLayout.getVisibility() == View.INVISIBLE) {
                    mainLayout.setVisibility(View.VISIBLE);
                    // Below Jelly Bean the background is set from a Drawable; from Jelly Bean on,
                    // it is set by resource id.
                    if(sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        btn_show_hide_frames.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_close));
                    } else {
                        btn_show_hide_frames.setBackgroundResource(R.drawable.icon_close);
                    }
                }else{
                    mainLayout.setVisibility(View.INVISIBLE);
                    if(sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        btn_show_hide_frames.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_icon));
                    } else {
                        btn_show_hide_frames.setBackgroundResource(R.drawable.frame_icon);
                    }
                }
            }
        });

        // mainLayout must be assigned before loadFrames, because the fetch result adds thumbnail
        // cells to it.
        mainLayout = (LinearLayout)findViewById(R.id.llframes);
        loadFrames();
    }

    /**
     * Copies the view's current drawing cache into a bitmap and then turns caching off. If the
     * cache is null, createBitmap throws, and the callers' catch blocks show the failure toast.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(
                v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Forces the category to "birthday" and logs a content-selection analytics event. It then
     * fetches frames, or closes the activity when there is no network, since editing cannot
     * continue without frames.
     */
    public void loadFrames(){
        catname = "birthday";
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "framecategory_" + catname);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, catname);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "frames");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        if (AppConstatnt.isNetworkAvailable(getApplicationContext())) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection!!!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Supplies the four effect names to the effect dialog's ListView. getItem returns null because
     * the click handler uses only the position.
     */
    public class EffectAdapter extends BaseAdapter {
        private Context mContext;
        private String[] effectNames = {"Clear Effect", "Grayscale Effect", "Sepia Effect", "Color Effect"};

        public EffectAdapter(Context context) {
            this.mContext = context;
        }

        public int getCount() {
            return this.effectNames.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered and only replaces its label text.
            View inflateView = convertView;
            if (convertView == null) {
                inflateView = LayoutInflater.from(this.mContext).inflate(R.layout.effect_item, null);
            }
            ((TextView) inflateView.findViewById(R.id.effectName)).setText(this.effectNames[position]);
            return inflateView;
        }
    }

    /**
     * Downloads the frame list off the UI thread, shows a blocking progress dialog while it runs,
     * and builds the thumbnail strip when it finishes.
     */
    private class PrefetchData extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(EditImageActivity.this,
                    "", "Getting Frames...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            String u = "http://birthdayframes.example/apps/services/getFrames.php?category=" + catname;
            responce = web.performGet(u);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Expects a JSON object with a "frames" array of URL strings. If the array is
                // empty, imgurls.get(-1) throws, the catch below logs it, and no cells are added.
                if (responce != null && responce != "") {

                    JSONObject json = new JSONObject(responce);
                    JSONArray jArray = json.getJSONArray("frames");
                    // The URLs are appended to imgurls, so running the fetch again adds another
                    // copy of the list.
                    for (int i = 0; i < jArray.length(); i++) {
                        imgurls.add(jArray.getString(i));
                    }
                    // The last URL, with every "thumb" substring removed, is loaded as the
                    // starting full-size frame.
                    Picasso.with(getApplicationContext()) //
                            .load(imgurls.get(imgurls.size() - 1).replace("thumb", "")) //
                            .placeholder(R.drawable.loading) //
                            .into(frameImage);

                    for (int i = 0; i < imgurls.size(); i++) {
                        cell = getLayoutInflater().inflate(R.layout.cell, null);
                        ImageView imageView = (ImageView) cell.findViewById(R.id._image);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag has the form "Image#<index>", so splitting on '#' gives
                                // the index back. For example, "Image#3" loads imgurls.get(3) with
                                // "thumb" removed.
                                String[] parts = imageView.getTag().toString().split("#");
                                String frameUrl = imgurls.get(Integer.parseInt(parts[1])).replace("thumb", "");
                                Picasso.with(getApplicationContext()) //
                                        .load(frameUrl) //
                                        .placeholder(R.drawable.loading) //
                                        .into(frameImage);
                            }
                        });

                        imageView.setTag("Image#" + i);

                        Picasso.with(getApplicationContext()) //
                                .load(Uri.parse(imgurls.get(i))) //
                                .placeholder(R.mipmap.ic_launcher) //
                                .into(imageView);
                        // Each cell is inserted at position 0, so the strip is in reverse order
                        // and the last URL, the default frame, appears first.
                        mainLayout.addView(cell, 0);
                    }
                }
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
            // The progress dialog is dismissed on every path, success or failure.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAd = true;
        interstitialAd = new PublisherInterstitialAd(EditImageActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new InterstitialAdListener());
        loadInterstitial();
    }

    public void loadInterstitial() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * isLoaded is checked again because the ad may not be ready even when the caller's check
     * passed on a different instance.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private class InterstitialAdListener extends AdListener {

        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdOpened() {
        }

        /**
         * Runs the same save, preview and cleanup sequence as the OK button once the user closes
         * the ad.
         */
        public void onAdClosed() {
            try {
                String f_name = AppConstatnt.PHOTO_PREFIX
                        + new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());

                String downloadPath = CommonUtils
                        .saveToGallery(loadBitmapFromView(frm),
                                f_name, getContentResolver(), "png");

                Intent intentPreview = new Intent(EditImageActivity.this,
                        PreviewActivity.class);
                intentPreview.putExtra("IMAGE_DATA",
                        downloadPath);
                startActivity(intentPreview);
                selectImage.setImageBitmap(null);
                frameImage.setImageBitmap(null);
                if (selectedFrameBmp != null) {
                    selectedFrameBmp.recycle();
                }
                selectedBitmap.recycle();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        /**
         * Logs an analytics event when the user follows the ad out of the app.
         */
        public void onAdLeftApplication() {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "frameactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "frameactivity_fullad_clicked");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AD");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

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
        // Dismisses a progress dialog that is still open, so it does not outlive the destroyed
        // activity's window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        showAd = false;
    }
}
