package com.ls.realtimetranslation.util.network.http;

/**
 * A request that failed: no connection (status 0) or an HTTP error status.
 */
public class HttpException extends Exception {
    /**
     * 0 when no HTTP status was received: no connection, timeout, bad url, or an unreadable body.
     */
    private final int statusCode;

    public HttpException(int statusCode, String message) {
        // For an HTTP error, the message is the response body.
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
