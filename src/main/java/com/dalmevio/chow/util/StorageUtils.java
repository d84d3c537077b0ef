// Where the app keeps its cached files.
package com.dalmevio.chow.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The folder cacheDir under the app's external cache folder (its internal cache folder when
     * there is no external storage), made if missing.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return context.getCacheDir();
        }
        return dir;
    }
}
