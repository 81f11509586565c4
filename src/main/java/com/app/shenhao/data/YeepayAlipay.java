package com.app.shenhao.data;


/**
 * The answer of the Yeepay aggregated pay: code "00000" when prePayTn (the Alipay pay token) is given.
 */
public class YeepayAlipay {
    private String code;
    private String message;
    private String prePayTn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrePayTn() {
        return prePayTn;
    }

    public void setPrePayTn(String prePayTn) {
        this.prePayTn = prePayTn;
    }
}
