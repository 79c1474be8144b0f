/*
 * Copies the bytes at fileUrl into a file in the app's private files directory on a new background
 * thread. The file is named after the URL's last path segment. Afterwards exactly one of the two
 * dialogs is shown, posted to the main thread. Any exception during opening, reading or writing
 * leads to the error dialog.
 */
package com.callara.icac.downloadfile;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads fileUrl into the app's files off the main thread, then shows the success dialog, or the
 * error dialog when the download fails.
 */
public class DownloadTask {

    public DownloadTask(Context context, final AlertDialog successDialog, final AlertDialog errorDialog, final String fileUrl) {
        // Example: a URL ending in "/media/guide.pdf" is saved as guide.pdf, and an existing file
        // of that name is overwritten.
        final File outputFile = new File(context.getFilesDir(), Uri.parse(fileUrl).getLastPathSegment());
        // Dialogs must be shown on the main thread, so the result is handed over through a Handler
        // on the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                // try-with-resources closes both streams whether the copy ends normally or throws.
                try (InputStream in = new URL(fileUrl).openStream(); OutputStream out = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // Set only after read returns -1, so a copy cut off part way still ends in the
                    // error dialog.
                    done = true;
                } catch (Exception e) {
                    Log.e("DownloadTask", "Download failed: " + fileUrl, e);
                }
                // The anonymous Runnable below needs an effectively final copy of done.
                final boolean success = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        (success ? successDialog : errorDialog).show();
                    }
                });
            }
        }).start();
    }
}
