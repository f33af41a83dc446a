/*
 * Blocking HTTP GET that returns the response body as a UTF-8 string, or null on any failure.
 */
package wseemann.media.bragadosport1039.libs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    /**
     * GETs the url and returns the body as text, or null when the request fails.
     */
    public String getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream (-1).
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both paths, after the return value has been computed.
            if (connection != null) connection.disconnect();
        }
    }
}
