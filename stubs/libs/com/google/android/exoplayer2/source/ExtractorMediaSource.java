// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), written for this app.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

public class ExtractorMediaSource {

    /** The app passes null; nothing is reported through it. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Reads the whole media; called by the player off the main thread. */
    public long load() throws IOException {
        if (uri == null) {
            throw new IOException("No media URI");
        }
        return dataSourceFactory.readFully(uri);
    }
}
