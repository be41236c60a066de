// Stand-in for xUtils' HttpException (com.lidroid.xutils, not served here): a request that got no
// answer, or an answer with an HTTP error status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
