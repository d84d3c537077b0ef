// Stands in for the eallnetwork library module (not published): progress of writing a download to a file.
package com.example.eallnetwork.listener;

public interface DownProgressListener {
    /** downloadPercent runs from 0 to 1.0; 1.0 once the file is complete. */
    void onProgress(double downloadPercent);
}
