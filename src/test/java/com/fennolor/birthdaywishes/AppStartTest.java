/*
 * Robolectric tests of the app's first moments: the launch counter and daily reminder the
 * application sets up, the alarm firing into a notification, and the splash screen's hand-off with
 * and without network. They also cover StartActivity's handling of the fetched details, its
 * buttons and the photo pick. Each test starts from a freshly created application, so the counter
 * reads 1 and one reminder is scheduled before any test code runs.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.fennolor.birthdaywishes.gallery.GalleryCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** Launch count, reminder, splash and start screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The test application; its onCreate has already run when a test begins.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real AlarmManager, used to read back scheduled alarms without waiting for them
     * to fire.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private int launchCount() {
        // -1 is returned while the counter key was never written, so a missing count cannot pass
        // as a real one.
        return app.getSharedPreferences(AppConstatnt.PREF_NAME, Context.MODE_PRIVATE).getInt("appcounter", -1);
    }

    @Test
    public void firstStartCountsAndSchedulesReminder_laterStartOnlyCounts() {
        // The first start counted once and set an alarm repeating every INTERVAL_DAY at 08:00.
        assertEquals(1, launchCount());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // The alarm is cleared first so that the null check below proves the second onCreate set
        // no new alarm, rather than finding the old one.
        AppConstatnt.cancelAlarm(app);
        app.onCreate();
        assertEquals(2, launchCount());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void alarmPostsReminderUnderItsId() throws Exception {
        // Fires the reminder's PendingIntent directly; notification id 1 below is the id the
        // scheduled alarm's intent carries.
        alarms.getNextScheduledAlarm().operation.send();
        Stand.idleUntil(() -> true);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(AppConstatnt.APP_NAME, notification.extras.getString(Notification.EXTRA_TITLE));
        // Checks that a big picture was attached, not which of the images was chosen at random.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(Bootscreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startAlarmReschedulesTheOneReminder_cancelAlarmRemovesIt() {
        // Two calls leave one alarm, timed by the second call, so a new time replaces the reminder
        // rather than adding a second one.
        AppConstatnt.startAlarm(app, 9, 30);
        AppConstatnt.startAlarm(app, 10, 15);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        AppConstatnt.cancelAlarm(app);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void splashOpensStartWithFetchedDetails() throws Exception {
        Intent next = Stand.launch();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The extra must match the stub file's bytes exactly, decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/www/appdetails.json")), "UTF-8"),
                next.getStringExtra("adDetails"));
        // A page that does not exist must give null, not an empty string or an exception.
        assertNull(new WebAPIRequest().performGet("http://appdetails.example/apps/missing.php"));
    }

    @Test
    public void splashWithoutNetworkToastsAndCloses() {
        // No active network must make the splash show the toast and finish without starting
        // anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bootscreen boot = Robolectric.buildActivity(Bootscreen.class).setup().get();

        assertEquals("No internet Connection!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(boot.isFinishing());
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    private StartActivity start(String adDetails) {
        Intent intent = new Intent(app, StartActivity.class).putExtra("adDetails", adDetails);
        // setup() runs create, start and resume, so the list and bar colours are in place when the
        // helper returns.
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static String appName(StartActivity start, int position) {
        return String.valueOf(((ListView) start.findViewById(R.id.lvApps)).getAdapter().getItem(position));
    }

    @Test
    public void detailsReplaceTheAppAtIdMinusOneAndColourTheBars() {
        StartActivity start = start("{\"TopBgColor\":\"#112233\",\"BottomBGColor\":\"#445566\",\"apps\":"
                + "[{\"id\":\"4\",\"appname\":\"Cake Maker\",\"appicon\":\"\",\"appurl\":\"http://apps.example/cake\"}]}");

        // Details id "4" replaced index 3, while index 1 kept its default.
        assertEquals("Cake Maker", appName(start, 3));
        assertEquals("Wedding Album", appName(start, 1));
        // Color.parseColor adds full alpha to six-digit colours, so "#112233" reads back as
        // 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) start.findViewById(R.id.llTop).getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) start.findViewById(R.id.llBottom).getBackground()).getColor());

        ListView apps = (ListView) start.findViewById(R.id.lvApps);
        // Clicking row 3 must open the replaced entry's appurl, proving the list and jArrayApps
        // stay aligned.
        apps.performItemClick(null, 3, 3);
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://apps.example/cake"), view.getData());
    }

    @Test
    public void nullOrUnreadableDetailsKeepTheDefaults() {
        // null skips parsing, while the HTML string fails JSONObject parsing and is caught. Both
        // must leave the six default apps and the default top colour.
        for (String details : new String[]{null, "<html>busy</html>"}) {
            StartActivity start = start(details);
            assertEquals(6, ((ListView) start.findViewById(R.id.lvApps)).getAdapter().getCount());
            assertEquals("Wedding Album", appName(start, 1));
            assertEquals(0xFFE91E63, ((ColorDrawable) start.findViewById(R.id.llTop).getBackground()).getColor());
        }
    }

    @Test
    public void eachButtonOpensItsScreen_aPickedPhotoGoesToTheFrames() {
        StartActivity start = start(null);
        start.findViewById(R.id.btnCard).performClick();
        assertEquals(CardActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btnWishes).performClick();
        assertEquals(GalleryCategoryActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.btnFrames).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK with data delivers the photo's Uri back to the start screen through
        // onActivityResult.
        shadowOf(start).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, ((BirthdayCardsApplication) app).getSelectedImageUri());
        assertEquals(EditImageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
