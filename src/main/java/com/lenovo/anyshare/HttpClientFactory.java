/*
 * Builds Apache HTTP clients with a given connect timeout and read timeout.
 */
package com.lenovo.anyshare;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP clients downloads go through.
 */
final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * Both timeouts in milliseconds.
     */
    static HttpClient createClient(int connectTimeout, int readTimeout) {
        // The connection timeout bounds how long setting up the connection may take, and the
        // socket timeout bounds each wait for data; 0 means no limit for either.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, readTimeout);
        return new DefaultHttpClient(params);
    }
}
