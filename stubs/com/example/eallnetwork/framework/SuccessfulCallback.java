// Stands in for the eallnetwork library module (not published): the reply callback of a request.
package com.example.eallnetwork.framework;

import org.json.JSONException;

import java.io.InputStream;

public interface SuccessfulCallback {
    /** The reply body of start / post_files. */
    void success(String result) throws JSONException;

    /** The downloaded body of downloadFile(url, ...), with its length in bytes. */
    void success(InputStream in, long contentLength);
}
