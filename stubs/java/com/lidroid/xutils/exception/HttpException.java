// Small replacement for xUtils 2's HttpException: a failed request, with the HTTP status if any.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode + " " + msg);
    }
}
