/*
 * Splits a request target into a path and URL-decoded query parameters, and looks up headers by
 * their lowercase name.
 */
package com.lenovo.anyshare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A request to the web server: its target (path and query) and headers, and the address of the
 * device that asks (clientId).
 */
public class HttpRequest {

    public final String clientId;

    private final String uri;

    private final String path;

    private final Map<String, String> params = new HashMap<String, String>();

    private final Map<String, String> headers;

    /**
     * A malformed percent escape in the query makes URLDecoder throw IllegalArgumentException.
     */
    HttpRequest(String clientId, String uri, Map<String, String> headers) throws UnsupportedEncodingException {
        this.clientId = clientId;
        this.uri = uri;
        this.headers = headers;
        // Only the first question mark splits. For "/get?id=a%2Fb&x&=v" the path is "/get" and
        // params holds only id=a/b: "x" has no equals sign and "=v" has an empty name, so both are
        // skipped. A repeated name keeps its last value.
        int query = uri.indexOf('?');
        path = query < 0 ? uri : uri.substring(0, query);
        if (query >= 0) {
            for (String pair : uri.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The name is lowercased in Locale.US, so the headers map must already hold lowercase keys for
     * a match.
     */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.US));
    }
}
