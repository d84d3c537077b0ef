/*
 * Runs the splash screen: it fades in the logo, waits three seconds, then asks the server for the
 * base URI and routes the user onward. A background thread posts message 1 to the handler, which
 * calls getBaseUri unless the activity is finishing; the retry text calls it again. On a good
 * reply the URI is saved in the "token" preferences, a stored IM user is logged in and its profile
 * filled from cached user info, and the next screen is chosen from the first-run flag and saved
 * version.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DepartmentUserEntity;
import com.dalmevio.chow.entity.UserEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.im.EallEMHelper;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.util.SHA;
import com.dalmevio.chow.util.Utils;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    @InjectView(R.id.iv_ealllogo)
    ImageView ivEalllogo;
    @InjectView(R.id.tv_retry)
    TextView tvRetry;
    /**
     * Created in onCreate after gotoLogin has started its timer thread; that thread reads it only
     * after a 3-second sleep.
     */
    private Handler handler;
    private UrlManager urlManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);
        urlManager = new UrlManager(this);
        startLocation();
        gotoLogin();
        // Runs on the main thread's looper, so getBaseUri and its UI updates start on the UI
        // thread; only what == 1 is acted on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (!isFinishing()) {
                            getBaseUri();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseUri();
            }
        });
    }


    private void gotoLogin() {
        // The logo fades from 10% to full opacity over 3000 ms and stays opaque; the thread below
        // waits the same 3000 ms, so the request starts as the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        ivEalllogo.setAnimation(alphaAnimation);
        ivEalllogo.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Posts device and app details to the base URL and handles the reply in callbacks that each
     * dismiss the shared dialog first.
     */
    private void getBaseUri() {
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback sc = new SuccessfulCallback() {
            @Override
            public void success(String result) {
                dialog.dismiss();
                tvRetry.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 0 counts as success; any other code shows the server's desc
                        // text as a toast and leaves this screen up with retry visible.
                        if (jsonObject.optInt("code") == 0) {
                            String uri = jsonObject.optJSONObject("data").optString("uri");
                            // An empty uri skips every step below, so nothing is saved and the
                            // retry text appears.
                            if (!IsNullOrEmpty.isEmpty(uri)) {

                                SharedPreferences shared = getSharedPreferences("token", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString("baseuri", uri);
                                SharedPreferences sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
                                String mToken = sharedPreferences.getString("token", "");
                                String mIm_User = sharedPreferences.getString("imUser", "");
                                // The "token" key is written as an empty string when absent or
                                // empty, so it exists after this commit.
                                if (IsNullOrEmpty.isEmpty(mToken)) {
                                    editor.putString("token", "");
                                }
                                editor.commit();
                                // Login reports through a callback, so navigation below does not
                                // wait for it.
                                if (!IsNullOrEmpty.isEmpty(mIm_User)) {
                                    loginIM(mIm_User);
                                }
                                String baseUriA = sharedPreferences.getString("baseuriA", "");
                                // baseuriA is set only once, copied from the baseuri just
                                // committed; this is the only place in this class that assigns
                                // baseUri, which getImUserInfo uses to pick its preferences file.
                                if (IsNullOrEmpty.isEmpty(baseUriA)) {
                                    sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
                                    baseUri = sharedPreferences.getString("baseuri", "");
                                    sharedPreferences.edit().putString("baseuriA", baseUri).commit();
                                }

                                ActionEntity actionEntity = null;
                                // An action object with at least one key is parsed and passed as
                                // the "update" extra to whichever screen opens; otherwise null is
                                // passed.
                                JSONObject json_update = jsonObject.optJSONObject("data").optJSONObject("action");
                                if (json_update != null && json_update.length() > 0) {
                                    actionEntity = JsonPaser.parseAction(json_update);
                                }
                                SharedPreferences sp_first = getSharedPreferences("isfirst", Context.MODE_PRIVATE);
                                boolean isfirst = sp_first.getBoolean("isfirst", true);
                                sp_first = getSharedPreferences("version", Context.MODE_PRIVATE);
                                String mVersion = sp_first.getString("version", "");
                                // Main tabs open only when isfirst is false and the saved version
                                // equals urlManager.getVersion(); a first launch, or saved "2.1"
                                // against current "2.2", records isfirst false and the current
                                // version, then shows GuideActivity.
                                if ((!isfirst) && mVersion.equals(urlManager.getVersion())) {

                                    Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                                    intent.putExtra("update", actionEntity);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
                                    getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("version", urlManager.getVersion()).commit();
                                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                                    intent.putExtra("update", actionEntity);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        } else {
                            Toast.makeText(WelcomeActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // After either navigation finish() has run, so retry stays hidden; every other
                // outcome here (null result, non-zero code, empty uri, JSON error) shows it.
                if (!isFinishing()) {
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(InputStream in, long progress) {
                dialog.dismiss();
            }
        };

        FailCallback fc = new FailCallback() {

            @Override
            public void fail(String msg) {
                dialog.dismiss();
                tvRetry.setVisibility(View.VISIBLE);
                NetTool.showExceptionDialog(WelcomeActivity.this, msg);
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        String mVersion = null;
        PackageManager manager = getPackageManager();

        PackageInfo info = null;
        try {
            // A missing package leaves info null, so b_v is sent as null.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null)
            mVersion = info.versionName;
        params.put("b_v", mVersion);
        params.put("b_p", "android");
        params.put("server_code", "999");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(WelcomeActivity.this) + "");
        params.put("b_m", urlManager.getBM());
        params.put("b_um", Global.u_deviceToken);
        try {
            // If getBaseUrl throws DalmevioNetworkDisableException the request is never started,
            // and its message is shown in the exception dialog instead.
            urlManager = new UrlManager(WelcomeActivity.this);
            factory.start(4097, urlManager.getBaseUrl(), params, sc, fc);
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(WelcomeActivity.this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Logs into the IM server with the stored user name and a derived password; on success it
     * loads all groups and conversations before copying profile data, while a failure is only
     * logged.
     */
    private void loginIM(final String im_user) {
        //环信服务器登录
        EMClient.getInstance().login(im_user, getImPassword(im_user), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
                getImUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登录聊天服务器失败！");
            }
        });
    }

    /**
     * 获取im登录密码
     */
    private String getImPassword(String im_user) {
        // The password is not stored: it is the SHA digest of the user name followed by
        // UrlManager.key, so the same user always gets the same password.
        return SHA.encryptToSHA(im_user + UrlManager.key);
    }

    /**
     * 获取信息相关
     */
    private void getImUserInfo() {
        // Cached user info lives in a preferences file named from baseUri via Utils.dealBaseUri; a
        // missing entry returns null and nothing happens.
        String userInfoJson = getSharedPreferences(Utils.dealBaseUri(baseUri), Context.MODE_PRIVATE).getString("userinfo", null);
        if (!IsNullOrEmpty.isEmpty(userInfoJson)) {
            DepartmentUserEntity departmentUserEntity = JSON.parseObject(userInfoJson, DepartmentUserEntity.class);
            List<UserEntity> userinfo = departmentUserEntity.getUser();
            String im_user = EallEMHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getUsername();
            // Every entry whose im_user matches the logged-in IM user updates nickname, avatar and
            // current user name; the loop does not stop at the first match, so a later duplicate
            // wins.
            for (int i = 0; i < userinfo.size(); i++) {
                if (userinfo.get(i).getIm_user().equals(im_user)) {
                    EallEMHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(userinfo.get(i).getUsername());
                    EallEMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(userinfo.get(i).getAvatar());
                    EallEMHelper.getInstance().setCurrentUserName(userinfo.get(i).getIm_user());
                }
            }
        }
    }

}
