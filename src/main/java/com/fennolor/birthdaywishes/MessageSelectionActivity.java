/*
 * Runs as a for-result picker: the string array birthday_messages feeds a plain one-line ListView,
 * the tapped row's text goes back to the caller, and the screen then finishes at once.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the birthday messages; a tap returns the chosen one as "message"
 */
public class MessageSelectionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] messages = getResources().getStringArray(R.array.birthday_messages);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The ArrayAdapter keeps the array's order, so the row position indexes messages
                // directly.
                result.putExtra("message", messages[position]);
                // Leaving by the back button sets no result, so the caller then gets
                // RESULT_CANCELED and no extra.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);
    }
}
