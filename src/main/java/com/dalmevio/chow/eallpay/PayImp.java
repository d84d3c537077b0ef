/*
 * Declares a one-method callback contract whose implementers receive a single String.
 */
package com.dalmevio.chow.eallpay;

/***
 * 支付回调
 */
public interface PayImp {
    void pay(String string);
}
