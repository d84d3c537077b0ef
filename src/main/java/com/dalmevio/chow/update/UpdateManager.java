// Downloads a new version of the app from url into the app's files folder and hands the file to
// the system installer.
package com.dalmevio.chow.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dalmevio.chow.util.NetTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Call order: construct with a context, whether to show progress and the file's url, then call
 * showDownloadDialog; the copy runs on a worker thread and each UI step is posted back through
 * handler.
 */
public class UpdateManager {
    private static final String APK_NAME = "update.apk";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private Context mContext;
    /**
     * Whether the download shows its progress dialog.
     */
    private boolean showProgress;
    private String url;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the worker thread can move the bar, dismiss the dialog and start
     * the installer on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, boolean showProgress, String url) {
        this.mContext = context;
        this.showProgress = showProgress;
        this.url = url;
    }

    public void showDownloadDialog() {
        // When showProgress is false, progressDialog stays null; the progress and dismiss steps
        // check for null, so the download runs with no dialog.
        if (showProgress) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("正在下载新版本");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Android forbids network calls on the main thread, so download runs on a new thread.
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        // Prefers the app's external files folder and falls back to internal storage when that
        // returns null; the name is always update.apk, so each download overwrites the last.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        final File apk = new File(dir, APK_NAME);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any final status other than 200 becomes an IOException with text such as "HTTP 404",
            // so it ends in the same failure message as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; total is then not
            // positive, every progress post is skipped and the bar stays at 0 until it closes.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long so done * 100 can't overflow; 3,000,000 of 12,000,000
                        // bytes gives 25; percent is final so the Runnable can capture it.
                        final int percent = (int) (done * 100 / total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                }
            } finally {
                // The streams are closed before install is posted, so the installer finds the
                // whole file written.
                out.close();
                in.close();
            }
            // The main looper runs posts in the order sent, so dismiss and install come after
            // every progress update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    installApk(apk);
                }
            });
        } catch (final IOException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    String msg = "下载失败：" + e.getMessage();
                    // The exception dialog needs an Activity; with any other Context the same text
                    // shows as a short Toast.
                    if (mContext instanceof Activity) {
                        NetTool.showExceptionDialog((Activity) mContext, msg);
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the file with the installer: through the app's FileProvider
     * (authority package name + ".fileprovider") when the manifest declares it, else as a file Uri.
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String authority = mContext.getPackageName() + ".fileprovider";
        Uri uri;
        // resolveContentProvider gives null when no provider with that authority is declared,
        // which picks the file Uri branch.
        if (mContext.getPackageManager().resolveContentProvider(authority, 0) != null) {
            uri = FileProvider.getUriForFile(mContext, authority, apk);
            // Without this grant the installer could not read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
