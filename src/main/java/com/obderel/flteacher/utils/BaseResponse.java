package com.obderel.flteacher.utils;

/**
 * 主服务器接口的通用返回：{"code":200,"msg":"...","response":{...},"pageCount":n,"other":...}
 * The JSON code is a number; gson reads it into the String field as text, e.g. "200".
 */
public class BaseResponse<T> {

    public String code;
    public String msg;
    public T response;
    /** 分页接口的总页数 */
    public int pageCount;
    /**
     * 附加信息。多数接口是字符串或数字（如积分规则里的每日上限），个别接口是对象，
     * 所以按 Object 读，免得整段解析失败。
     */
    public Object other;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResponse() {
        return response;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** other 的文字形式：整数不带 ".0"（gson 把数字读成 Double），没有时为 null */
    public String getOther() {
        if (other instanceof Double) {
            double d = (Double) other;
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return other == null ? null : other.toString();
    }
}
