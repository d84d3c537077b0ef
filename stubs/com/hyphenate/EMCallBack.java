// Stands in for the Hyphenate IM SDK (not published): the outcome of a sign-in or sign-out.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
