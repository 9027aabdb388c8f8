/*
 * Downloads the body of a URL with a blocking HttpClient GET and returns it as text, with a
 * newline after each line. Errors are only logged, so the caller gets whatever was read before the
 * failure, possibly an empty builder.
 */
package com.valnolio.hindi.translate;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes a GET request with HttpClient and returns the response body line by line.
 */

public class HttpFetcher {

    /**
     * Only params[0] is used as the URL; an empty array throws inside the try and yields an empty
     * result.
     */
    public StringBuilder fetch(String... params) {

        StringBuilder response = new StringBuilder();
        String line = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(params[0]);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // BufferedHttpEntity holds the whole body in memory before it is read.
            HttpEntity httpEntity = new BufferedHttpEntity(httpResponse.getEntity());
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));

            while ((line = reader.readLine()) != null) {
                response.append(line + "\n");
            }

        } catch (Exception e) {
            Log.i("dovalog", e.toString());
        } finally {
            // Runs on success and on failure alike, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return response;

    }
}
