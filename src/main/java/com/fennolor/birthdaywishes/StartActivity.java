/*
 * Builds the main menu: it lays in the default list of other apps, overlays any details the splash
 * passed as the "adDetails" extra, lists the app names and wires three buttons. The card and
 * wishes buttons open their screens directly. The frames button goes through the system image
 * picker, and onActivityResult hands the picked photo on to EditImageActivity.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennolor.birthdaywishes.gallery.GalleryCategoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Main menu: card maker, wishes gallery, photo frames and the list of more apps
 */
public class StartActivity extends Activity {

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    public static final int SELECT_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);

        // Order matters: readAdDetails overwrites entries of the app list AdConstant holds, so the
        // defaults must be in place before it runs, and the names below are read only after both.
        AdConstant.setAdDetail();
        readAdDetails(getIntent().getStringExtra("adDetails"));

        ArrayList<String> appNames = new ArrayList<>();
        for (int i = 0; i < AdConstant.jArrayApps.length(); i++) {
            appNames.add(AdConstant.jArrayApps.optJSONObject(i).optString("appname"));
        }
        ListView lvApps = (ListView) findViewById(R.id.lvApps);
        lvApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was filled from jArrayApps in the same order, so the clicked row's
                // position picks the matching entry.
                String url = AdConstant.jArrayApps.optJSONObject(position).optString("appurl");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        findViewById(R.id.btnCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, CardActivity.class));
            }
        });

        findViewById(R.id.btnWishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, GalleryCategoryActivity.class));
            }
        });

        findViewById(R.id.btnFrames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, SELECT_PHOTO);
            }
        });
    }

    /**
     * Each app of the details' "apps" replaces the default entry at index id - 1, and the two
     * colours paint the top and bottom bars. Null or unreadable details keep the defaults.
     */
    private void readAdDetails(String adDetails) {
        if (adDetails == null) {
            return;
        }
        try {
            JSONObject details = new JSONObject(adDetails);
            JSONArray apps = details.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // An id of "4" lands at index 3. A non-numeric id throws NumberFormatException,
                // which the IllegalArgumentException catch takes.
                AdConstant.replaceJson(app, Integer.parseInt(app.getString("id")) - 1);
            }
            // Colours are applied only after every app is replaced. A bad colour therefore keeps
            // the replaced apps but leaves both bars at their layout colours, and a failing app
            // entry stops before any colour is set. Color.parseColor throws
            // IllegalArgumentException on an unknown colour string.
            findViewById(R.id.llTop).setBackgroundColor(Color.parseColor(details.getString(AdConstant.TOP_BG_COLOR)));
            findViewById(R.id.llBottom).setBackgroundColor(Color.parseColor(details.getString(AdConstant.BOTTOM_BG_COLOR)));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result does nothing.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            ((BirthdayCardsApplication) getApplication()).setSelectedImageUri(data.getData());
            // The picked Uri is handed over through the application object set just above, not as
            // an extra of this intent.
            startActivity(new Intent(this, EditImageActivity.class));
        }
    }
}
