/*
 * Drives a phone login screen: the user types a phone number and the picture code shown in
 * imageCode, requests an SMS code, then submits all three to the login endpoint. onCreate binds
 * the views and runs initView, which creates urlManager, the resend timer and the push token. It
 * then builds the main-thread handler and only after that fetches the first picture code, because
 * the download thread posts its bitmap to that handler. A successful login stores the token and
 * chat credentials in the "token" preferences, signs in to the chat client and broadcasts
 * "refreshMe". Action replies reaching the handler branch on their code: 0 runs the returned
 * action, -1 closes the screen, -999 calls QuitApp, and anything else opens an error dialog.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.CloudLoginActionEntity;
import com.dalmevio.chow.entity.CloudLoginResultEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.im.EallEMHelper;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DeviceUuidFactory;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.util.PhoneFormatCheckUtils;
import com.dalmevio.chow.util.SHA;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 云客登录页面
 */
public class CloudLoginActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.ll_right)
    LinearLayout llRight;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.rl_topcontainer)
    RelativeLayout rlTopcontainer;
    @InjectView(R.id.ll_logo)
    LinearLayout llLogo;
    @InjectView(R.id.et_phone)
    EditText etPhone;//手机号输入框
    @InjectView(R.id.et_image_code)
    EditText etImageCode;//图形验证码输入框
    @InjectView(R.id.image_code)
    ImageView imageCode;//图形验证码显示
    @InjectView(R.id.et_code)
    EditText etCode;//短信验证码输入框
    @InjectView(R.id.bt_sendcode)
    Button btSendcode;//发送短信验证码按钮
    @InjectView(R.id.login_btn_commit)
    Button loginBtnCommit;//登录按钮
    @InjectView(R.id.tv_app_version)
    TextView tvAppVersion;//软件版本

    private DisplayImageOptions options;
    private String TAG = "CloudLoginActivity";
    /**
     * Holds the last parsed login result; it is assigned only when a login reply carries code 0.
     */
    private CloudLoginResultEntity entity;
    /**
     * Created in onCreate after initView, so nothing that initView starts can post to it.
     */
    private Handler handler;
    /**
     * Build.BRAND and Build.MODEL joined by one space.
     */
    private String device;
    private DeviceUuidFactory deviceUuidFactory;
    /**
     * Built in initView; every request method below reads its URLs from it, so none of them may
     * run before initView.
     */
    UrlManager urlManager;//生成url的类
    /**
     * Sent with each login request; it comes from Global when that is set, otherwise from the push
     * agent.
     */
    private String u_deviceToken;
    /**
     * Created in initView and started only after the server confirms that an SMS code was sent.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cloudlogin);
        // Fills every @InjectView field; initView and the listeners below all touch views, so they
        // must come after this call.
        ButterKnife.inject(this);
        // The title text comes from the chat UI library's string resources, not from this app's R.
        initTitleBar(getString(com.hyphenate.easeui.R.string.login));
        initSharePrefrence();
        initView();
        // Made on the main thread inside onCreate, so handleMessage runs on the UI thread and may
        // update views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 0 carries a Bitmap from getImageCode; codes 202, 206 and 212 carry a
                // response body as a String in msg.obj.
                switch (msg.what) {
                    case 0:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // A failed download arrives as null, which leaves the picture already
                        // shown in place.
                        if (bitmap != null) {
                            imageCode.setImageBitmap(bitmap);//显示图形验证码
                        }
                        break;
                    case 202://********* action
                        final String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            // optInt yields 0 when "code" is absent, so a reply without a code
                            // field takes this success branch.
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                // optString yields "" for an absent data field, so an absent,
                                // empty, "[]" or "{}" data means there is nothing to show or run;
                                // for example {"code":0,"data":{}} does nothing.
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(CloudLoginActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    // The action object inside data is parsed and run through a
                                    // new ActionUtil that is given this activity and its handler.
                                    ActionEntity action = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil actionUtil = new ActionUtil(CloudLoginActivity.this, action, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }

                            } else if (jsonObject.optInt("code") == -1) {
                                // The screen is closed first, and any desc from the reply is then
                                // shown as a toast.
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(CloudLoginActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                // -999 is handed to QuitApp from the base class.
                                QuitApp();
                            } else {
                                // Any other code shows the server's desc in an error dialog.
                                NetTool.showExceptionDialog(CloudLoginActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is shown raw in the dialog, whereas
                            // case 212 shows the exception message instead.
                            NetTool.showExceptionDialog(CloudLoginActivity.this, contents);
                            e.printStackTrace();
                        }
                        break;
                    case 206:
                        //解析功能点动态加载数组
                        String content = (String) msg.obj;
                        // The body is parsed into detail entries; a null or empty list shows
                        // nothing at all.
                        List<DetailDataEntity> listData = JsonPaser.parseNewDetailData(CloudLoginActivity.this, content);
                        if (listData != null && listData.size() > 0) {
                            ActionUtil actionUtil = new ActionUtil();
                            actionUtil.ModalView(CloudLoginActivity.this, listData);
                        }
                        break;
                    case 212://********* actionConfirm
                        final String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {

                                    //取 action/msg 字段作为提示
                                    String desc = jsonObject.optJSONObject("data").optJSONObject("action").optString("msg");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(CloudLoginActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }

                                    ActionEntity action = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil confirmActionUtil = new ActionUtil(CloudLoginActivity.this, action, null, handler, null, null, null);
                                    confirmActionUtil.ActionClick();
                                }

                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(CloudLoginActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(CloudLoginActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // Here the parser's message is shown rather than the raw body.
                            NetTool.showExceptionDialog(CloudLoginActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // This call must follow the handler assignment above, because the download thread posts
        // its result to handler.
        getImageCode();//生成图片验证码
        loginBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order empty phone, phone format, picture code and SMS
                // code, and the first failure shows a toast and stops. For example, a well-formed
                // phone with a filled picture code but an empty SMS field gets the codeempty toast
                // and sends no request.
                String phone = etPhone.getText().toString();
                String imageVCode = etImageCode.getText().toString();
                String vCode = etCode.getText().toString();
                if (!IsNullOrEmpty.isEmpty(phone)) {
                    if (PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                        if (!IsNullOrEmpty.isEmpty(imageVCode)) {
                            if (!IsNullOrEmpty.isEmpty(vCode)) {
                                Login(phone, imageVCode, vCode);
                            } else {
                                Toast.makeText(CloudLoginActivity.this, getString(R.string.codeempty), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CloudLoginActivity.this, getString(R.string.imagecodeempty), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CloudLoginActivity.this, getString(R.string.phoneerror), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(CloudLoginActivity.this, getString(R.string.phoneempty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the picture fetches a new one, replacing the current image once it arrives.
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });
        btSendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same phone and picture-code checks as the login button, without needing
                // an SMS code, before asking the server to send one.
                String phone = etPhone.getText().toString();
                String imageVCode = etImageCode.getText().toString();
                if (!IsNullOrEmpty.isEmpty(phone)) {
                    if (PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                        if (!IsNullOrEmpty.isEmpty(imageVCode)) {
                            getVerifyCode(phone, imageVCode);
                        } else {
                            Toast.makeText(CloudLoginActivity.this, getString(R.string.imagecodeempty), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CloudLoginActivity.this, getString(R.string.phoneerror), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(CloudLoginActivity.this, getString(R.string.phoneempty), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView() {
        // UrlManager
        urlManager = new UrlManager(this);
        startLocation();
        // A non-empty Global.LogoutToken triggers a server logout when this screen opens. Clearing
        // it right afterwards stops a later visit from sending the request again.
        if (!IsNullOrEmpty.isEmpty(Global.LogoutToken)) {
            loginOut();
            Global.LogoutToken = "";
        }

        deviceUuidFactory = new DeviceUuidFactory(this);
        device = Build.BRAND + " " + Build.MODEL;

        // 获取软件版本
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // A NameNotFoundException leaves info null, and the version label then stays unset.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info != null) {
            String version = info.versionName;
            // The versionName is inserted into the app_version format string.
            tvAppVersion.setText(String.format(getString(R.string.app_version), version));
        }
        // ***************************客户端参数设置************************************************
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisc(true) // 启用外存缓存
                .build();
        // Runs 60 seconds and ticks once per second. The label shows whole seconds left by integer
        // division, for example 42700 ms becomes 42. Each tick keeps the button unclickable, so no
        // second request can be sent until onFinish restores the label and the click.
        timer = new CountDownTimer(60000l, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {
                btSendcode.setText(getString(R.string.retry_verify_code) + "(" + millisUntilFinished / 1000 + ")");
                btSendcode.setClickable(false);
            }

            @Override
            public void onFinish() {
                btSendcode.setClickable(true);
                btSendcode.setText(getString(R.string.get_verify_code));
            }
        };
         // The SMS field stays disabled until a send request is answered with code 0.
         etCode.setEnabled(false);
        // A token already held in Global is preferred; otherwise the push agent's registration id
        // is used.
        if (!IsNullOrEmpty.isEmpty(Global.u_deviceToken)) {
            u_deviceToken = Global.u_deviceToken;
        } else {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            u_deviceToken = mPushAgent.getRegistrationId();
        }
    }

    private void Login(String account, String code, String verify) {
        // Each callback dismisses this dialog, whether the request succeeds or fails.
        dialog.show();
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                if (str != null) {
                    // checkVersion runs on every non-null reply before the body itself is
                    // examined.
                    checkVersion(str);
                    if (!IsNullOrEmpty.isEmpty(str)) {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.optInt("code") == 0) {

                                // Parsing happens only for code 0; any other code goes to
                                // JsonPaser.CodeException below.
                                entity = JsonPaser.parseLoginResult(CloudLoginActivity.this, str);
                                if (entity != null) {
                                    CloudLoginActionEntity resultEntity = entity.getLoginAction();
                                    ActionEntity actionEntity = entity.getAction();
                                    // The reply's action runs only inside this branch. Credentials
                                    // are stored, the chat login starts and that action runs only
                                    // when the result holds a login action, so a code-0 reply
                                    // without one changes nothing.
                                    if (resultEntity != null) {
                                        SharedPreferences shared = getSharedPreferences("token",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shared
                                                .edit();
                                        editor.putString("token", resultEntity.getToken());
                                        editor.putString("imKey", resultEntity.getIm_app_key());
                                        editor.putString("imUser", resultEntity.getIm_user());
                                        // commit writes synchronously, so the token is saved
                                        // before the chat login and the broadcast below begin.
                                        editor.commit();
                                        initIM(resultEntity.getIm_user(), resultEntity.getIm_username(), resultEntity.getIm_avatar());
                                        //一键呼叫刷新“我”
                                        Intent intents = new Intent();
                                        // Any receiver registered for the "refreshMe" action is
                                        // told to reload.
                                        intents.setAction("refreshMe");
                                        sendBroadcast(intents);
                                        // Any follow-up action from the reply runs last, after the
                                        // credentials have been stored.
                                        if (actionEntity != null) {
                                            ActionUtil actionUtil = new ActionUtil(
                                                    CloudLoginActivity.this, actionEntity, null, handler, null, null, null);
                                            actionUtil.ActionClick();
                                        }
                                    }

                                }
                            } else {
                                JsonPaser.CodeException(CloudLoginActivity.this, str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetTool.showExceptionDialog(CloudLoginActivity.this, e.getMessage());
                        }

                    } else {
                        Toast.makeText(CloudLoginActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {

            }
        };
        // A transport failure only dismisses the dialog; this screen shows no message for it.
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
            }
        };

        try {
            HashMap<String, String> params = new HashMap<>();

            // "code" carries the picture code and "sms" carries the SMS code typed by the user.
            params.put("tel", account);
            params.put("code", code);
            params.put("sms", verify);
            params.put("u_deviceToken", u_deviceToken);
            // 4098 is passed to the network factory unchanged, as in getVerifyCode; loginOut
            // passes 4097.
            factory.start(4098, urlManager.getLogin(), params, successfulCallback, failCallback);
            Log.i(TAG, urlManager.getLogin() + "&tel=" + account + "&code=" + code);
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When the chat client reports an earlier session, it is logged out first, and the new login
     * runs from that logout's onSuccess. If the logout fails, no login is tried and only the error
     * is logged. Otherwise the login runs at once. On success, both paths load groups and
     * conversations, then record the nick, avatar and user name in EallEMHelper.
     */
    private void initIM(final String im_user, final String im_nickname, final String im_avatar) {
        boolean isLogin = EMClient.getInstance().isLoggedInBefore();
        Log.i("是否登录过", "-------" + isLogin);
        if (isLogin) {
            EallEMHelper.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "退出IM成功");
                    // Moves back to the UI thread before starting the new chat login.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EMClient.getInstance().login(im_user, getImPassword(im_user), new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Groups and conversations are loaded before the profile
                                    // fields are set.
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    Log.d("main", "登录聊天服务器成功！");
                                    EallEMHelper.getInstance().getUserProfileManager().setCurrentUserNick(im_nickname);
                                    EallEMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(im_avatar);
                                    EallEMHelper.getInstance().setCurrentUserName(im_user);

                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.d("main", "登录聊天服务器失败！");
                                    Log.d("code", code + "");
                                    Log.d("message", message);
                                }
                            });

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // The new login is never attempted on this path.
                    Log.d(TAG, "退出IM失败");
                    Log.d("code", code + "");
                    Log.d("message", message + "");
                }
            });
        } else {
            // No earlier session exists, so the chat login starts directly with the same derived
            // password.
            EMClient.getInstance().login(im_user, getImPassword(im_user), new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    Log.d("main", "登录聊天服务器成功！");
                    EallEMHelper.getInstance().getUserProfileManager().setCurrentUserNick(im_nickname);
                    EallEMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(im_avatar);
                    EallEMHelper.getInstance().setCurrentUserName(im_user);

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Log.d("main", "登录聊天服务器失败！");
                    Log.d("code", code + "");
                    Log.d("message", message);
                }
            });
        }

    }

    /**
     * Derives the chat password by appending UrlManager.key to im_user and passing the result
     * through SHA.encryptToSHA. Both login paths in initIM compute it from the same im_user, so
     * the password is never stored.
     */
    private String getImPassword(String im_user) {
        String key = im_user + UrlManager.key;
        key = SHA.encryptToSHA(key);
        return key;
    }

    //退出登录
    private void loginOut() {
        // Sends the logout request with no parameters. A reply with code 0 is accepted silently,
        // and any other code goes to JsonPaser.CodeException.
        dialog.show();
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                if (str != null) {
                    checkVersion(str);
                    if (!IsNullOrEmpty.isEmpty(str)) {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.optInt("code") != 0) {
                                JsonPaser.CodeException(CloudLoginActivity.this, str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetTool.showExceptionDialog(CloudLoginActivity.this, e.getMessage());
                        }

                    } else {
                        Toast.makeText(CloudLoginActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void success(InputStream ism, long conentLength) {

            }
        };
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();

            }
        };

        try {

            // Here the factory is given 4097 and null in place of a parameter map.
            factory.start(4097, urlManager.loginOut(), null, successfulCallback, failCallback);
            Log.i(TAG, urlManager.loginOut());
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
    }

    //获取图形验证码
    private void getImageCode() {
        // getImageVerify may throw DalmevioNetworkDisableException, which is caught below; in that
        // case no thread is started.
        try {
            final String imageUrl = urlManager.getImageVerify();
            Log.i(TAG, imageUrl);

            // The download runs off the main thread, and its result is handed back as message 0
            // for the handler to display.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Bitmap bitmap = NetTool.getHttpBitmap(imageUrl);
                    Message msg = new Message();
                    msg.what = 0;
                    // The bitmap may be null; the handler checks for this before showing it.
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
            }.start();
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
    }

    //获取短信验证码
    private void getVerifyCode(String account, String code) {
        // Posts the phone number and the picture code to ask the server to send an SMS code.
        dialog.show();
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                if (str != null) {
                    checkVersion(str);
                    if (!IsNullOrEmpty.isEmpty(str)) {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.optInt("code") == 0) {
                                // Only a reply with code 0 unlocks the SMS field and starts the
                                // resend countdown.
                                etCode.setEnabled(true);
                                timer.start();
                                Toast.makeText(CloudLoginActivity.this, getString(R.string.new_login_send_very_code_success), Toast.LENGTH_SHORT).show();

                            } else {
                                JsonPaser.CodeException(CloudLoginActivity.this, str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetTool.showExceptionDialog(CloudLoginActivity.this, e.getMessage());
                        }

                    } else {
                        Toast.makeText(CloudLoginActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {

            }
        };
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
            }
        };

        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("tel", account);
            params.put("code", code);
            // Uses the same 4098 value as Login.
            factory.start(4098, urlManager.getVerifyCode(), params, successfulCallback, failCallback);
            Log.i(TAG, urlManager.getVerifyCode() + "&tel=" + account + "&code=" + code);
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from changing btSendcode after the screen is gone. timer
        // is null only if initView never ran.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
