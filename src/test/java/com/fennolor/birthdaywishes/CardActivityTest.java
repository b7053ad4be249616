/*
 * Robolectric tests of CardActivity, each driving it only through its buttons. The theme and
 * message pickers run as real screens whose results are fed back, and the photo button goes
 * through the cropper with a real image. The colour dialog is confirmed, and sharing must write a
 * PNG into the AppConstatnt.PATH folder and open a chooser, both with ads locked and unlocked.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

/** The card maker. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own freshly set-up card.
     */
    private CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
    /**
     * The intent of the last open, kept so handBack can return the result against the same
     * request.
     */
    private Intent asked;

    /** Clicks the button and opens the screen that the click asks a result of. */
    private <T extends Activity> T open(int buttonId, Class<T> screen) {
        card.findViewById(buttonId).performClick();
        // The click must start the screen for a result; its intent is reused to build that screen,
        // so the screen sees what the card sent.
        asked = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Taps the row of the screen's list and hands the screen's result back to the card. */
    private void tap(Activity screen, int position) {
        ((AdapterView<?>) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, position);
        // Both picker screens set their AdapterView as the whole content view, so it is the first
        // child of android.R.id.content, which the click above relies on.
        handBack(screen);
    }

    private void handBack(Activity screen) {
        // The picker must already have finished; its stored result code and intent are then
        // delivered to the card as onActivityResult would deliver them.
        assertTrue(screen.isFinishing());
        shadowOf(card).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static int resId(Drawable drawable) {
        // Compares drawables by the resource id they were loaded from rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void pickedThemeChangesBackgroundAndBorder_cancelChangesNothing() {
        // Position 4, the fifth theme, must show card5 behind the card and cardborder2 as the
        // divider.
        tap(open(R.id.btnTheme, ThemeSelectionActivity.class), 4);
        assertEquals(R.drawable.card5, resId(card.findViewById(R.id.rlCardContainer).getBackground()));
        assertEquals(R.drawable.cardborder2, resId(((ImageView) card.findViewById(R.id.ivdevider)).getDrawable()));

        ThemeSelectionActivity cancelled = open(R.id.btnTheme, ThemeSelectionActivity.class);
        // Back leaves the default RESULT_CANCELED, which must not change the theme.
        cancelled.onBackPressed();
        handBack(cancelled);
        assertEquals(R.drawable.card5, resId(card.findViewById(R.id.rlCardContainer).getBackground()));
    }

    @Test
    public void pickedMessageShows() {
        tap(open(R.id.btnSelectMsg, MessageSelectionActivity.class), 1);
        // Row 1 of the list is entry 1 of the same array, so the card must show that exact text.
        String expected = card.getResources().getStringArray(R.array.birthday_messages)[1];
        assertEquals(expected, ((TextView) card.findViewById(R.id.tvmessage)).getText().toString());
    }

    @Test
    public void croppedPhotoShowsSquare_failedCropChangesNothing() throws Exception {
        Activity crop = open(R.id.btnGallery, com.theartofdev.edmodo.cropper.CropImageActivity.class);
        Intent getContent = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The cropper itself asks for a picture, and it gets a 300 by 200 image.
        shadowOf(crop).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Stand.photo(300, 200)));
        handBack(crop);

        Uri cropped = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        Bitmap square = BitmapFactory.decodeStream(new FileInputStream(new File(cropped.getPath())));
        // A 300 by 200 photo comes back 200 by 200, cut to its shorter side, and the card shows
        // that width.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        ImageView photo = (ImageView) card.findViewById(R.id.imageView1);
        assertEquals(200, photo.getDrawable().getIntrinsicWidth());

        Activity broken = open(R.id.btnGallery, com.theartofdev.edmodo.cropper.CropImageActivity.class);
        Intent again = shadowOf(broken).getNextStartedActivityForResult().intent;
        // A file that does not exist makes the cropper finish with its error code and a non-null
        // error.
        shadowOf(broken).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(broken).getResultCode());
        assertTrue(CropImage.getActivityResult(shadowOf(broken).getResultIntent()).getError() != null);
        Drawable shown = photo.getDrawable();
        handBack(broken);
        // Same object, not just an equal picture: a failed crop must leave the card's photo
        // untouched.
        assertTrue(shown == photo.getDrawable());
    }

    @Test
    public void chosenColourReachesTextAndBackground() {
        card.findViewById(R.id.btnSelectBG).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog's button run before the colours are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        int text = ((TextView) card.findViewById(R.id.tvmessage)).getCurrentTextColor();
        assertTrue(text != 0xFF212121);
        assertEquals(text, ((ColorDrawable) card.findViewById(R.id.rlCardRoot).getBackground()).getColor());
    }

    /** The file of the share chooser that the click ends in; it must hold a real image. */
    private File shared() throws Exception {
        Stand.idleUntil(() -> true);
        card.findViewById(R.id.btnShareCard).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(AppConstatnt.PATH, file.getParentFile().getName());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes must be the PNG file signature, so the share holds an encoded image
        // rather than an empty or partial file.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        return file;
    }

    @Test
    public void shareWritesTheCardAndOpensTheChooser_afterTheAdOrWithAdsUnlocked() throws Exception {
        shared();

        // Writes the unlock flag into the default preferences, the same store TinyDB reads, and
        // builds a new card so it starts with ads unlocked.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppConstatnt.KEY_IS_UNLOCK_AD, true).commit();
        card = Robolectric.buildActivity(CardActivity.class).setup().get();
        shared();
    }
}
