/*
 * Shows a splash layout and, when a network is present, fetches app details in the background. The
 * raw response goes to StartActivity as the "adDetails" extra, and then this screen closes. The
 * launch count read from preferences and APP_VERSION are put into the request query. With no
 * network it shows a toast and finishes without starting anything.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

/**
 * Bootstrap activity for preparing app and network configuration
 */
public class Bootscreen extends Activity {

    String responce;
    // Set Splash Screen Time
    protected boolean _active = true;
    protected int _splashTime = 800;
    int appcounter = 0;
    private SharedPreferences prefs;
    WebAPIRequest web = new WebAPIRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splashscreen);

        if (isNetworkAvailable(getApplicationContext())) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connection!!!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            prefs = getSharedPreferences(AppConstatnt.PREF_NAME, MODE_PRIVATE);
            // Runs on the UI thread before doInBackground, so appcounter is set before the URL is
            // built.
            appcounter = prefs.getInt("appcounter", 0);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "http://appdetails.example/apps/BirthdayCards_getAppDetails.php?appcounter=" + appcounter + "&appversion=" + AppConstatnt.APP_VERSION;
            // responce keeps whatever performGet returns and is passed on unchanged in
            // onPostExecute.
            responce = web.performGet(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                Intent intent = new Intent(Bootscreen.this, StartActivity.class);
                intent.putExtra("adDetails", responce);
                overridePendingTransition(0,0);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back in
                // StartActivity does not return here.
                Bootscreen.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
