package com.app.shenhao.data;


/**
 * The answer to a verification-code request: the code sent and the sending result.
 */
public class SendMessageResult {
    private String verificationCode;
    private String sendResult;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getSendResult() {
        return sendResult;
    }

    public void setSendResult(String sendResult) {
        this.sendResult = sendResult;
    }
}
