/*
 * A generic response envelope filled through its private fields. It has only getters, so callers
 * read code, status, description and message, and unwrap the payload as type T.
 */
package com.talrerix.dms.domain.model;

/**
 * 接口返回的通用结构 {code, status, description, message, data}
 */
public class BaseBean<T> {

    private int code;
    private String status;
    private String description;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
