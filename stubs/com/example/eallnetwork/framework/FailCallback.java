// Stands in for the eallnetwork library module (not published): the failure callback of a request.
package com.example.eallnetwork.framework;

public interface FailCallback {
    void fail(String msg);
}
