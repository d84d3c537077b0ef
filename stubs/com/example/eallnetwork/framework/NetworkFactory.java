// Stands in for the eallnetwork library module (not published): the request interface the app uses.
package com.example.eallnetwork.framework;

import java.util.HashMap;

public interface NetworkFactory {
    /** method 4097: GET with params as query string; 4098: form POST. */
    void start(int method, String url, HashMap<String, String> params, SuccessfulCallback successfulCallback, FailCallback failCallback);
}
