/*
 * Callback contract the payment helpers use to report success, failure or cancellation to their
 * caller.
 */
package com.app.shenhao.screen.pay;

public interface IPayChangeListener {

    /**
     * 支付成功时执行的函数
     */
    void paySuccess(String payOrderno);


    /**
     * 支付失败时执行的函数
     */
    void payFailed(String payMsg);

    /**
     * 支付取消时的执行方式
     */
    void payCancel();
}
