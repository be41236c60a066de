// Stand-in for xUtils' HttpRequest (com.lidroid.xutils, not served here): the request method.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only POST here. xUtils also lists GET, PUT, DELETE and others.
     */
    public enum HttpMethod {
        POST
    }
}
