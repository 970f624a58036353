/*
 * Carries one server answer as a number code, a status text, a message and a payload of type T.
 * The code starts at 0 and the others at null. Every field except status has a setter.
 */
package com.talrerix.dms.domain.netservice.response;

/**
 * 接口返回的通用结构 {code, status, message, data}
 */
public class BaseResponse<T> {

    private int code;
    private String status;
    private String message;
    private T data;

    public BaseResponse() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
