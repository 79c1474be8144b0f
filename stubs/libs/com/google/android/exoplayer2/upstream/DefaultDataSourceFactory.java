// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), written for this app.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens a URI: http and https over HttpURLConnection, anything else through the ContentResolver. */
public class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;

    /**
     * Ignores the bandwidth meter, which ExoPlayer passes to its data sources as a transfer
     * listener.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    /** Reads the URI to its end and returns the number of bytes; used by ExtractorMediaSource. */
    public long readFully(Uri uri) throws IOException {
        // ExoPlayer's factory has no such read method; it only creates data sources.
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                return drain(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("No stream for " + uri);
        }
        return drain(in);
    }

    private static long drain(InputStream in) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
            }
            return total;
        } finally {
            in.close();
        }
    }
}
