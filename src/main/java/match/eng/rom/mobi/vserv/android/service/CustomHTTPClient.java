/*
 * Static helpers that perform one GET or one form POST with a fresh Apache DefaultHttpClient and
 * return the whole response body as a UTF-8 string. createHttpClient applies the same limit to
 * connecting, socket reads and waiting for a pooled connection. Each request method reads the
 * entity in 256-byte chunks and shuts the client's connection manager down in finally, so no
 * client outlives a call. Any error propagates to the caller.
 */
package match.eng.rom.mobi.vserv.android.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class CustomHTTPClient {
    /**
     * In milliseconds, so 30 seconds, used for all three timeouts.
     */
    public static final int HTTP_TIMEOUT = 30000;

    private static HttpClient createHttpClient() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                HTTP_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, HTTP_TIMEOUT);
        ConnManagerParams.setTimeout(httpParameters, HTTP_TIMEOUT);

        return httpclient;
    }

    /**
     * The caller's value is sent as the User-Agent header. The status code is never inspected, so
     * the body of an error response is returned like any other.
     */
    public static String executeHttpGet(final String aURL, final String userAgent) throws Exception {
        String result = "";
        final HttpClient httpclient = createHttpClient();
        try {
            final HttpGet httpGet = new HttpGet();

            httpGet.setURI(new URI(aURL));
            httpGet.setHeader("User-Agent", userAgent);
            final HttpResponse response = httpclient.execute(httpGet);

            final HttpEntity entity = response.getEntity();
            final InputStream is = entity.getContent();

            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buff = new byte[256];
            while (true) {
                // read returns -1 at end of stream. Only len bytes are written, so a short last
                // read, say 100 of 256, adds no stale bytes from an earlier chunk.
                final int len = is.read(buff, 0, buff.length);
                if (len == -1)
                    break;
                output.write(buff, 0, len);
            }
            output.flush();
            // Bytes are decoded once after all are collected, so a multi-byte character split
            // across two chunks still decodes correctly.
            result = new String(output.toByteArray(), "UTF-8");
        } catch (final Throwable e) {
            throw e;
        } finally {
            // Running shutdown in finally releases the connections whether the call returns or
            // throws.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * The raw list is expected to hold NameValuePair entries, which UrlEncodedFormEntity turns
     * into a URL-encoded form body in UTF-8.
     */
    public static String executeHttpPost(final String aURL, final ArrayList nameValuePairs) throws Exception {
        String result = "";
        final HttpClient httpclient = createHttpClient();
        try {
            final HttpPost httpPost = new HttpPost(aURL);
            final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            httpPost.setEntity(formEntity);
            final HttpResponse response = httpclient.execute(httpPost);

            final HttpEntity entity = response.getEntity();
            final InputStream is = entity.getContent();

            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buff = new byte[256];
            while (true) {
                final int len = is.read(buff, 0, buff.length);
                if (len == -1)
                    break;
                output.write(buff, 0, len);
            }
            output.flush();
            result = new String(output.toByteArray(), "UTF-8");
        } catch (final Throwable e) {
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

}
