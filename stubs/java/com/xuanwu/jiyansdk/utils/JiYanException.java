// Stand-in for a carrier one-key sign-in SDK's error.
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {

    private final int code;
    private final String msg;

    public JiYanException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
