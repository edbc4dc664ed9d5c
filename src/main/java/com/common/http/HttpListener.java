package com.common.http;

/**
 * Told of every reply that parsed, after the request's own onParseSuccess.
 */
public interface HttpListener<T> {
    void parserSuccess(T data, String json);
}
