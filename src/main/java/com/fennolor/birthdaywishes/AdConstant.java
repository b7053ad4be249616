/*
 * Holds a static, in-memory list of promoted apps as a JSON array. setAdDetail rebuilds it with
 * six fixed entries, each with an id, app name, empty icon and store address, and replaceJson
 * overwrites one slot. The array is null until setAdDetail has run, so that call must come before
 * replaceJson or any reader of jArrayApps.
 */
package com.fennolor.birthdaywishes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common class to store the constant properties of application
 */
public class AdConstant {

    public static final String BOTTOM_BG_COLOR = "BottomBGColor";
    public static final String TOP_BG_COLOR = "TopBgColor";

    /**
     * Shared by every caller. Each setAdDetail call replaces it with a new array, which drops any
     * earlier replaceJson changes.
     */
    public static JSONArray jArrayApps;

    public static void setAdDetail() {
        jArrayApps = new JSONArray();
        try {

            // Ids are strings counting from "1" while array positions count from 0, so the entry
            // with id "1" sits at index 0.
            JSONObject jObjApp = new JSONObject();
            jObjApp.put("id", "1");
            jObjApp.put("appname", "Birthday Album");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.effects.photoalbum.birthday");
            jArrayApps.put(jObjApp);


            jObjApp = new JSONObject();
            jObjApp.put("id", "2");
            jObjApp.put("appname", "Wedding Album");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.effects.photoalbum.wedding");
            jArrayApps.put(jObjApp);


            jObjApp = new JSONObject();
            jObjApp.put("id", "3");
            jObjApp.put("appname", "Love Album");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.effects.photoalbum.wedding");
            jArrayApps.put(jObjApp);

            jObjApp = new JSONObject();
            jObjApp.put("id", "4");
            jObjApp.put("appname", "Wedding Frames");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.effects.photoframe.wedding");
            jArrayApps.put(jObjApp);


            jObjApp = new JSONObject();
            jObjApp.put("id", "5");
            jObjApp.put("appname", "Hoarding Frames");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.effects.photoalbum.birthday");
            jArrayApps.put(jObjApp);

            jObjApp = new JSONObject();
            jObjApp.put("id", "6");
            jObjApp.put("appname", "Romance Frames");
            jObjApp.put("appicon", "");
            jObjApp.put("appurl", "https://play.google.com/store/apps/details?id=com.sampledev.photoframe.romance");
            jArrayApps.put(jObjApp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts jObjApp at position index and replaces what is there. With org.json, an index past the
     * end pads the gap with nulls, and a negative index throws a JSONException that is only
     * printed. Throws NullPointerException if setAdDetail has not run yet.
     */
    public static void replaceJson(JSONObject jObjApp, int index) {
        try {
            jArrayApps.put(index, jObjApp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
