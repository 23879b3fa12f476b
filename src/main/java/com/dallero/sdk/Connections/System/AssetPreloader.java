/*
 * Downloads one file in the background and hands the stream to MediaIconStore, but only when the
 * connectivity check reports 5001. Any other result does nothing and reports nothing. The task
 * returns null and has no onPostExecute, so callers get no signal when it finishes.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.Connections.network.ConnectivityCallback;
import com.dallero.sdk.Connections.network.ConnectivityChecker;
import com.dallero.sdk.Connections.network.HttpClient;
import com.dallero.sdk.database.MediaIconStore;

import java.io.InputStream;

public class AssetPreloader {
    public static void preload(final Context context, final String url) {
        ConnectivityChecker.check(context, new ConnectivityCallback() {
            @Override
            public void onResult(int result) {
                if (result == 5001) {
                    downloadInBackground(context, url);
                }
            }
        });
    }

    private static void downloadInBackground(final Context context, final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return downloadFile(params);
            }

            protected String downloadFile(Void... voids) {
                InputStream response = HttpClient.download(context, url);
                // A null stream from the download is skipped without any report.
                if (response != null)
                    MediaIconStore.save(context, response);

                return null;
            }
        }.execute();
    }
}
