// The image loader's downloader for the app's pictures (network, file, content, assets and drawables).
package com.dalmevio.chow.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context, 10000, 20000);
    }
}
