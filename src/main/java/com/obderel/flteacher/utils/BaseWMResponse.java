/*
 * Generic envelope for resource-server replies. Unlike BaseResponse, it carries an int status and
 * puts its payload in data.
 */
package com.obderel.flteacher.utils;

/**
 * 资源服务器（WM）接口的通用返回：{"status":1,"msg":"...","data":{...}}
 */
public class BaseWMResponse<T> {

    public int status;
    public String msg;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
