/*
 * Runs as a for-result picker over CardActivity.myImageList: a three-column GridView shows each
 * theme drawable through an inline BaseAdapter, and a tap sends the position back and finishes.
 */
package com.fennolor.birthdaywishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the card themes; a tap returns the theme's index as "themeid"
 */
public class ThemeSelectionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new BaseAdapter() {
            public int getCount() {
                // Count and images both come from the same array, so positions from 0 to length -
                // 1 map one to one onto its drawables.
                return CardActivity.myImageList.length;
            }

            public Object getItem(int position) {
                return CardActivity.myImageList[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; adjustViewBounds lets each cell
                // take the drawable's aspect ratio.
                ImageView imageView = convertView == null ? new ImageView(ThemeSelectionActivity.this) : (ImageView) convertView;
                imageView.setAdjustViewBounds(true);
                imageView.setImageResource(CardActivity.myImageList[position]);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The index goes back as a String, so the receiver must read a string extra and
                // parse it; position 4 is sent as "4".
                result.putExtra("themeid", String.valueOf(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(gridView);
    }
}
