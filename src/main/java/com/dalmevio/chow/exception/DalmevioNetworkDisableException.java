// Thrown when a request is about to start while the device has no network.
package com.dalmevio.chow.exception;

public class DalmevioNetworkDisableException extends Exception {

    public DalmevioNetworkDisableException() {
        super("网络连接异常");
    }
}
