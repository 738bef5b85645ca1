/*
 * Fetches a bitmap from the URL given at construction on AsyncTask's background thread and reports
 * the result to a Listener on the main thread. doInBackground hands off to download, which opens
 * and decodes the stream. onPostExecute passes the bitmap, or null on failure, to deliver, which
 * picks the success or error callback.
 */
package com.evnenia.se.socialevents.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Callbacks come from onPostExecute, so they run on the main thread, and exactly one of the
     * two fires for each task that completes without being cancelled.
     */
    public interface Listener {

        public void onImageDownloaded(Bitmap bitmap);

        public void onImageDownloadError();
    }

    private URL mUrl = null;

    private Listener listener;

    public DownloadImageTask(URL url, Listener listeningActivity) {
        mUrl = url;
        listener = listeningActivity;
    }

    protected Bitmap download(String... params) {
        // The stream is closed whatever the outcome. An undecodable response yields null, which
        // deliver reports as an error, just like an IOException.
        try (InputStream in = mUrl.openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    protected void deliver(Bitmap result) {
        if (result != null) {
            listener.onImageDownloaded(result);
        } else {
            listener.onImageDownloadError();
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliver(result);
    }
}
