package com.common.http.model;

/**
 * The envelope of every backend reply: a string code ("10000" is success), a message and the
 * typed payload.
 */
public class GsonObjModel<T> {
    public String code;
    public String message;
    public T resultCode;

    public GsonObjModel() {
    }
}
