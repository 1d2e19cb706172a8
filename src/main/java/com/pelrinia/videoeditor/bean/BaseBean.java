package com.pelrinia.videoeditor.bean;

/**
 * Server reply wrapper: a numeric code (0 = success) and the payload under "data".
 */
public class BaseBean<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
