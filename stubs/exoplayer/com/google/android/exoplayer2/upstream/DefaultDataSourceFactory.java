// Stand-in for ExoPlayer 2.x (stubs/), only what the app calls; see SimpleExoPlayer.
// Its DataSource reads an http:// URI with HttpURLConnection, sending the given user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    /**
     * Ignores context and listener, unlike ExoPlayer, whose factory uses them to read local URIs
     * and report transfers.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;
            private InputStream in;

            @Override
            public long open(Uri uri) throws IOException {
                // An empty path means "/" (RFC 3986, 6.2.3).
                String url = uri.getPath() == null || uri.getPath().isEmpty() ? uri + "/" : uri.toString();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                in = connection.getInputStream();
                return connection.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return in.read(buffer, offset, readLength);
            }

            @Override
            public void close() {
                if (connection != null) connection.disconnect();
            }
        };
    }
}
