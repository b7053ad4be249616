/*
 * Wraps one blocking HttpURLConnection GET in a single method that turns every failure into null.
 */
package com.fennolor.birthdaywishes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests to the app's servers
 */
public class WebAPIRequest {

    /**
     * Returns the body of a GET on url, or null when the request fails.
     */
    public String performGet(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws on an HTTP error status such as 404, so a missing page also
            // ends in the catch and gives null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            CardActivity.copyStream(in, body);
            in.close();
            connection.disconnect();
            // The bytes are always decoded as UTF-8, whatever charset the server names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
