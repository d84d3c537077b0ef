/*
 * Lets the user draw a signature and uploads it. The send button refuses an empty pad, otherwise
 * send() writes the pad's bitmap as a PNG to the cache directory. It then builds the parameters
 * from DetailActivity.pageParams plus the action's uri_param JSON and posts the file as the
 * multipart part "image". A string reply goes to the page handler as a Global.POST message; a
 * failure shows the exception dialog; the progress dialog opened before posting is dismissed in
 * both callbacks.
 */
package com.dalmevio.chow.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.DetailView;
import com.dalmevio.chow.view.SignNameView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名: the "signName" action's screen ("action"). The finger signs on the pad, 清除 wipes it, and
 * 提交 posts the signature as a PNG part named "image" to the action's uri, with the token, the
 * common parameters and the action's uri_param; the reply's desc shows and its action runs.
 */
public class SignNameActivity extends BaseActivity {
    private ActionEntity action;
    private SignNameView signView;
    private Handler replyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signname);
        // The screen needs this extra: the title line below reads it without a null check.
        action = (ActionEntity) getIntent().getSerializableExtra("action");
        initTitleBar(!IsNullOrEmpty.isEmpty(action.getTitle()) ? action.getTitle() : "签名");
        // Replies pass through the shared page handler so their desc and action are handled as
        // after any other post.
        replyHandler = DetailView.actionHandler(this);
        signView = (SignNameView) findViewById(R.id.sv_sign);
        findViewById(R.id.btn_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        findViewById(R.id.btn_sign_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signView.isEmpty()) {
                    Toast.makeText(SignNameActivity.this, "请先签名", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    send();
                } catch (IOException | JSONException e) {
                    // A failure writing the file or parsing uri_param lands here, before any
                    // request is sent.
                    NetTool.showExceptionDialog(SignNameActivity.this, e.getMessage());
                }
            }
        });
    }

    private void send() throws IOException, JSONException {
        // The file name is fixed, so each send overwrites the previous signature.
        File file = new File(getCacheDir(), "sign.png");
        FileOutputStream out = new FileOutputStream(file);
        // Closing in finally releases the stream even when compress throws.
        try {
            signView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        HashMap<String, String> params = DetailActivity.pageParams(this, new UrlManager(this), token);
        // uri_param is a JSON object text; each value is added as a string and replaces a common
        // parameter of the same name, e.g. {"id":"7"} adds id=7.
        if (!IsNullOrEmpty.isEmpty(action.getUri_param())) {
            JSONObject uriParam = new JSONObject(action.getUri_param());
            for (Iterator<String> keys = uriParam.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, uriParam.getString(key));
            }
        }
        // Shown only once the file and parameters are ready, so an exception above leaves no
        // dialog to dismiss.
        dialog.show();
        OkhttpFactory.getInstance().post_files(this, baseUri + action.getUri(), params, new File[]{file}, new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                // The reply text travels as the message's obj for the handler to parse.
                replyHandler.sendMessage(replyHandler.obtainMessage(Global.POST, str));
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(SignNameActivity.this, str);
            }
        }, "image");
    }
}
