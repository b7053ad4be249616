/*
 * Drives EditImageActivity under Robolectric with a 400 x 300 photo already picked through the
 * application object. It checks the frame strip, the rotate buttons, the colour effects and hue
 * slider, saving to PNG with the preview that follows, and closing when there is no network. Each
 * test gets a fresh activity from setup(), built only after the local HTTP server and proxy are up
 * and Picasso's singleton is cleared, so image loads run on this test's looper. Background loads
 * are waited for with Stand.idleUntil, which steps the main looper until a condition holds.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fennolor.birthdaywishes.util.EffectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Photo frames. */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    private EditImageActivity edit;
    private ImageView photo;

    /**
     * Order matters: the server, a fresh Picasso and the picked Uri must all be in place before
     * setup() creates the activity, since the tests expect the photo to be showing right after.
     */
    @Before
    public void openWithPickedPhoto() throws Exception {
        Stand.startServer();
        Stand.resetPicasso();
        ((BirthdayCardsApplication) RuntimeEnvironment.getApplication()).setSelectedImageUri(Stand.photo(400, 300));
        edit = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        photo = (ImageView) edit.findViewById(R.id.image);
    }

    /** Frames differ in size on the stand-in server: frame1 is 300 px, frame3 340 px. */
    private boolean frameShown(int size) {
        // Matching on bitmap width tells a served frame from any placeholder; a drawable that is
        // not a BitmapDrawable, or none at all, counts as not shown.
        Drawable frame = ((ImageView) edit.findViewById(R.id.frameImage)).getDrawable();
        return frame instanceof BitmapDrawable && ((BitmapDrawable) frame).getBitmap().getWidth() == size;
    }

    @Test
    public void framesStripFillsFromTheServer_aTapSwapsTheFrame() throws Exception {
        assertNotNull(photo.getDrawable());
        LinearLayout strip = (LinearLayout) edit.findViewById(R.id.llframes);
        // The strip must end up with three thumbnails, and the screen must open on the 340 px
        // frame before any tap.
        Stand.idleUntil(() -> strip.getChildCount() == 3 && frameShown(340));

        // Thumbnails are tagged "Image#" plus their position, so Image#0 is the first one, and its
        // tap must bring up the 300 px frame.
        strip.findViewWithTag("Image#0").performClick();
        Stand.idleUntil(() -> frameShown(300));

        // One button toggles both ways: the first press makes the strip INVISIBLE, which keeps its
        // space in the layout, and the second makes it VISIBLE again.
        edit.findViewById(R.id.btn_hide_show_frames).performClick();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        edit.findViewById(R.id.btn_hide_show_frames).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void rotateButtonsTurnThePhoto() {
        // One left press turns the image matrix by 5 degrees, so scale X is cos 5° (about 0.9962)
        // and skew X is sin 5° (about 0.0872).
        edit.findViewById(R.id.leftRotateBtn).performClick();
        float[] turned = new float[9];
        photo.getImageMatrix().getValues(turned);
        assertEquals(Math.cos(Math.toRadians(5)), turned[Matrix.MSCALE_X], 1e-4);
        assertEquals(Math.sin(Math.toRadians(5)), turned[Matrix.MSKEW_X], 1e-4);

        // A right press turns it back, so skew X returns to 0.
        edit.findViewById(R.id.rightRotateBtn).performClick();
        photo.getImageMatrix().getValues(turned);
        assertEquals(0, turned[Matrix.MSKEW_X], 1e-4);
    }

    /**
     * Clicks the given row of the list in the dialog that the effect button opened;
     * ShadowAlertDialog's latest dialog must be that one, and its view must be a ListView.
     */
    private void chooseEffect(int position) {
        edit.findViewById(R.id.effectBtn).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, position, position);
    }

    /**
     * Reads back the 4 x 5 colour matrix as 20 floats, row by row; a filter of any other type
     * fails the cast, and a null filter throws too.
     */
    private static float[] matrixOf(Object filter) {
        ColorMatrix cm = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(cm);
        return cm.getArray();
    }

    @Test
    public void effectsSetOrClearTheFilter_theHueSliderTurnsTheColours() {
        // Row 1 is grayscale: the red and green outputs take the same weight of red (index 0 and
        // index 5).
        chooseEffect(1);
        float[] gray = matrixOf(photo.getColorFilter());
        assertEquals(gray[0], gray[5], 1e-4);
        // Row 2 is sepia: the blue output takes less red than the red output does (index 10 below
        // index 0).
        chooseEffect(2);
        float[] sepia = matrixOf(photo.getColorFilter());
        assertTrue(sepia[10] < sepia[0]);
        // Row 0 removes the filter altogether, so the result is null rather than an identity
        // matrix.
        chooseEffect(0);
        assertNull(photo.getColorFilter());

        // Row 3 is hue, and it shows the slider layout.
        chooseEffect(3);
        View slider = edit.findViewById(R.id.effectLayout);
        assertEquals(View.VISIBLE, slider.getVisibility());
        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(255 + 120);
        float[] hue = matrixOf(photo.getColorFilter());
        // Pure red turned by 120 degrees comes out mostly green.
        assertTrue(hue[5] > hue[0] && hue[5] > hue[10]);
        // adjustHue(0) must give exactly the identity matrix, so a zero turn leaves the colours as
        // they are.
        assertArrayEquals(new ColorMatrix().getArray(), matrixOf(EffectUtils.adjustHue(0)), 1e-5f);
        // OK hides the slider as GONE, unlike the frames toggle, which uses INVISIBLE.
        edit.findViewById(R.id.effectOkBtn).performClick();
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void okSavesAPngThroughTheAdAndOpensThePreview() throws Exception {
        // idleUntil(() -> true) returns after a single 250 ms looper step, which lets pending
        // loads and the ad callbacks settle before OK is pressed.
        Stand.idleUntil(() -> true);
        // The preview intent must already be there once the click returns.
        edit.findViewById(R.id.okBtn).performClick();

        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The saved path comes as the IMAGE_DATA string extra, and its folder must be named
        // AppConstatnt.PATH.
        File saved = new File(preview.getStringExtra("IMAGE_DATA"));
        assertEquals(AppConstatnt.PATH, saved.getParentFile().getName());
        // A PNG starts with 0x89 'P' 'N' 'G', and ISO-8859-1 maps each byte to the char of the
        // same value, so the four bytes compare exactly as a string.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        // Exactly one MediaStore image row must carry the file's name, so the save is registered
        // there as well.
        assertEquals(1, edit.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null).getCount());
        assertTrue(edit.isFinishing());

        // The preview is built from the same intent, and the first child of its content view must
        // be an ImageView that shows a drawable.
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertNotNull(((ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
    }

    @Test
    public void withoutNetworkTheScreenClosesWithItsToast() {
        // With no active network, an activity created now must show the toast and finish itself,
        // while the one from setup, created while online, stays open.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        EditImageActivity closed = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
        assertFalse(edit.isFinishing());
    }
}
