// Stands in for the eallnetwork library module (not published): hands each request to OkHttp and
// delivers replies and failures on the main thread.
package com.example.eallnetwork.workUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.listener.DownProgressListener;

import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpFactory implements NetworkFactory {
    private static final String TAG = "OkhttpFactory";
    private static final int POST = 4098;
    private static OkhttpFactory instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkhttpFactory getInstance() {
        if (instance == null) {
            instance = new OkhttpFactory();
        }
        return instance;
    }

    @Override
    public void start(int method, String url, HashMap<String, String> params, SuccessfulCallback successfulCallback, FailCallback failCallback) {
        Request request;
        try {
            if (method == POST) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), value(e.getValue()));
                    }
                }
                request = new Request.Builder().url(url).post(form.build()).build();
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        query.addQueryParameter(e.getKey(), value(e.getValue()));
                    }
                }
                request = new Request.Builder().url(query.build()).build();
            }
        } catch (RuntimeException e) {
            fail(failCallback, e);
            return;
        }
        send(request, successfulCallback, failCallback, false);
    }

    /** Multipart POST: the params as fields and every file as a part named fileName. */
    public void post_files(Context context, String url, HashMap<String, String> params, File[] files,
                           SuccessfulCallback successfulCallback, FailCallback failCallback, String fileName) {
        Request request;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.addFormDataPart(e.getKey(), value(e.getValue()));
                }
            }
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        body.addFormDataPart(fileName, file.getName(),
                                RequestBody.create(file, MediaType.get(type != null ? type : "application/octet-stream")));
                    }
                }
            }
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (RuntimeException e) {
            fail(failCallback, e);
            return;
        }
        send(request, successfulCallback, failCallback, false);
    }

    /** GETs url; the whole body reaches success(InputStream, length) on the main thread. */
    public void downloadFile(String url, SuccessfulCallback successfulCallback, FailCallback failCallback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(failCallback, e);
            return;
        }
        send(request, successfulCallback, failCallback, true);
    }

    /** Writes in to dest on the calling thread; the listener gets 1.0 once dest is complete. */
    public void downloadFile(InputStream in, File dest, DownProgressListener listener) {
        try {
            try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int left = input.available();
                    if (left > 0) {
                        listener.onProgress((double) done / (done + left));
                    }
                }
            }
            listener.onProgress(1.0);
        } catch (IOException e) {
            Log.e(TAG, "writing " + dest + " failed", e);
        }
    }

    private void send(Request request, final SuccessfulCallback successfulCallback, final FailCallback failCallback, final boolean download) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(failCallback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(failCallback, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    final byte[] bytes = download ? response.body().bytes() : null;
                    final String text = download ? null : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (download) {
                                successfulCallback.success(new ByteArrayInputStream(bytes), bytes.length);
                                return;
                            }
                            try {
                                successfulCallback.success(text);
                            } catch (JSONException e) {
                                failCallback.fail(e.getMessage());
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(failCallback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(FailCallback failCallback, Exception e) {
        fail(failCallback, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    private void fail(final FailCallback failCallback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                failCallback.fail(message);
            }
        });
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }
}
