/*
 * ActionUtil carries out one server-described ActionEntity on behalf of an Activity. ActionClick
 * builds a request URL from the base address, the uri_param JSON, the param names resolved against
 * mapData, the extra map mMap and common device parameters. It then switches on the action type to
 * open screens, send POST requests, share, pay, download and open documents, or log into IM. POST
 * results go to the caller's handler as Global.CONFIRM, POST, MODAL or DEFAULT messages, while
 * background share and Alipay threads report to the internal mHandler. The base address and token
 * come from the "token" SharedPreferences, which several actions also rewrite.
 */
package com.dalmevio.chow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alipay.sdk.app.PayTask;
import com.dalmevio.chow.activity.AliyunUploadImageActivity;
import com.dalmevio.chow.activity.ChatActivity;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.ExamActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.MapHouseActivity;
import com.dalmevio.chow.activity.MyListActivity;
import com.dalmevio.chow.activity.NearByMapActivity;
import com.dalmevio.chow.activity.PoiAroundSearchActivity;
import com.dalmevio.chow.activity.ReportActivity;
import com.dalmevio.chow.activity.SignNameActivity;
import com.dalmevio.chow.activity.TabDetailActivity;
import com.dalmevio.chow.activity.TrackActivity;
import com.dalmevio.chow.activity.UploadImageActivity;
import com.dalmevio.chow.activity.UploadVideoActivity;
import com.dalmevio.chow.activity.VideoViewActivity;
import com.dalmevio.chow.activity.VoiceActivity;
import com.dalmevio.chow.activity.WapActivity;
import com.dalmevio.chow.alipay.PayResult;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.eallcloud.wxapi.WXPayEntryActivity;
import com.dalmevio.chow.eallpay.PayImp;
import com.dalmevio.chow.eallpay.weixinPay;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.ParamEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.im.EallEMHelper;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.ui.dialog.LoadingDialog;
import com.dalmevio.chow.update.UpdateManager;
import com.dalmevio.chow.view.ActionSheet;
import com.dalmevio.chow.view.DetailView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.listener.DownProgressListener;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * actions工具类
 *
 */
public class ActionUtil implements Serializable
{

    /**
     * Activity used to start screens, build dialogs, show toasts and call finish(); the "choose",
     * "back" and "wechatpay" actions can close it.
     */
    private Activity mContext;
    private ActionEntity actionEntity;
    /**
     * Caller-supplied handler that receives the result messages of network requests; nested
     * actions started from "sheet" and "loginSuccess" reuse the same handler.
     */
    private Handler handler;
    /**
     * Rebuilt on every ActionClick; collects each pair appended to the query string from
     * uri_param, param and mMap, and serves as the base of POST bodies and the map handed to
     * upload and report screens.
     */
    private Map<String, String> mapPost;
    private AlertDialog.Builder builder;
    /**
     * Lookup source for the names listed in the action's param; a name absent from it becomes the
     * text "null" because the value is concatenated with "".
     */
    private Map<String, Object> mapData;
    /**
     * Raw map whose entries dealMap casts to String keys and values, so it is expected to hold
     * only strings.
     */
    private Map mMap;
    private String titleName;
    private View view;
    private SharedPreferences sharedPreferences;
    /**
     * Prefix of most request URLs; loaded in the constructor and replaced for this instance when
     * the action carries its own baseUrl.
     */
    private String baseUri;
    private String baseUriA;
    private String baseUriB;
    /**
     * Login token sent as the "token" POST parameter; an empty stored value is normalized to "" in
     * ActionClick.
     */
    private String token;
    /**
     * Query suffix built by dealMap, each pair starting with "&"; it stays null while dealMap has
     * not run, and nothing is appended then.
     */
    private String postStr;

    /**
     * Loading dialog shown just before each request and dismissed in every success and failure
     * callback.
     */
    public LoadingDialog mDialog;

    /**
     * Created only by the "wechatpay" action.
     */
    private IWXAPI api;



    /**
     * Source of the udid, version, screen width, b_m value and base URL used for the common
     * parameters.
     */
    UrlManager urlManager;

    /**
     * Leaves every field null, including mHandler; ActionClick and any method using mContext,
     * mDialog or urlManager need the seven-argument constructor.
     */
    public ActionUtil()
    {

    }

    /**
     * actionUtil 初始化
     * @param mContext  上下文
     * @param actionEntity  ActionEntity
     * @param view  触发该action的控件
     * @param handler  接收网络请求结果的handler
     * @param mapData  转入的数据
     * @param mMap     转入的数据
     * @param titleName  标题
     */

    public ActionUtil(Activity mContext, ActionEntity actionEntity, View view, Handler handler, Map<String, Object> mapData, Map mMap, String titleName)
    {
        // The constructor only stores its arguments and reads preferences; nothing runs until
        // ActionClick is called.
        this.actionEntity = actionEntity;
        this.mContext = mContext;
        this.view = view;
        this.handler = handler;
        this.mapData = mapData;
        this.mMap = mMap;
        this.titleName = titleName;
        urlManager = new UrlManager(mContext);

        // The loading dialog is bound to the given Activity, so this instance should not outlive
        // it.
        mDialog = new LoadingDialog(mContext);

        // Base addresses and token are read once here; later preference changes made elsewhere are
        // not seen by this instance, but a nested ActionUtil created after a commit does see them.
        sharedPreferences = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
        baseUri = sharedPreferences.getString("baseuri", "");
        baseUriA = sharedPreferences.getString("baseuriA", "");
        baseUriB = sharedPreferences.getString("baseuriB", "");
        token = sharedPreferences.getString("token", "");

        // Handler() without a Looper binds to the thread running the constructor, so the share and
        // Alipay worker threads post here to touch the UI on that thread.
        mHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by the share thread; obj is the saved image path, or "" when the
                    // picture could not be downloaded.
                    case 100:
                        String imagePath = (String)msg.obj;
                        // The share fields are read from the entity at message time, so the same
                        // action's content, title and url are used as in the direct share path.
                        showShare(ActionUtil.this.mContext,ActionUtil.this.actionEntity.getContent(),ActionUtil.this.actionEntity.getTitle(),imagePath,ActionUtil.this.actionEntity.getUrl());

                        break;
                    // Sent by payV2's worker thread; obj is the result map returned by
                    // PayTask.payV2.
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(ActionUtil.this.mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActionUtil.this.mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    }


    /**
     * actions点击执行操作
     */


    public void ActionClick() {

        // Token text judged empty by IsNullOrEmpty is replaced by "", so the "token" parameter is
        // always a string.
        if(IsNullOrEmpty.isEmpty(token))
        {
            token = "";
        }

        // A fresh map per click keeps pairs from an earlier click out of this request.
        mapPost = new HashMap<String, String>();

        //判断是否更改了服务端地址
        if (!IsNullOrEmpty.isEmpty(actionEntity.getBaseUrl()))
        {
            // A per-action server address is persisted as both baseuri and baseuriB through two
            // separate commits, and also used right away for this call; Global.isChangeApp flags
            // the switch for other code.
            sharedPreferences.edit().putString("baseuri",actionEntity.getBaseUrl()).commit();
            sharedPreferences.edit().putString("baseuriB",actionEntity.getBaseUrl()).commit();
            baseUri = actionEntity.getBaseUrl();
            Global.isChangeApp = true;
        }

        String newUri = baseUri + actionEntity.getUri() + "?";


        //解析uri_param
        List<ParamEntity> uriParam = new ArrayList<>();

        // uri_param is expected to be a JSON object string; empty text and "{}" skip this block.
        // On a JSONException the pairs read before the error stay in uriParam.
        if (!IsNullOrEmpty.isEmpty(actionEntity.getUri_param()) && !actionEntity.getUri_param().equals("{}"))
        {

            try
            {
                JSONObject jsonObject = new JSONObject(actionEntity.getUri_param());
                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext())
                {
                    ParamEntity keyValueEntity = new ParamEntity();
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    keyValueEntity.setKey(key);
                    keyValueEntity.setValue(value);
                    uriParam.add(keyValueEntity);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            //获取替换ip的链接地址
            for (int j = 0; j <uriParam.size() ; j++)
            {
                if(uriParam.get(j).getKey().equals("http"))
                {
                    newUri = uriParam.get(j).getValue() + actionEntity.getUri() + "?";
                }
            }

            // Pairs are copied into mapPost and appended with URLEncoder, which turns spaces into
            // "+"; for example {"id":"5","q":"a b"} appends "id=5&q=a+b", in the key order
            // JSONObject yields.
            for (int i = 0; i < uriParam.size(); i++)
            {
                mapPost.put(uriParam.get(i).getKey(), uriParam.get(i).getValue());

                // Only the first pair of this list is appended without "&", so the "?" placement
                // assumes this list starts the query.
                if (i == 0)
                {

                    try {
                        newUri = newUri + uriParam.get(i).getKey() + "=" + URLEncoder.encode(uriParam.get(i).getValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        newUri = newUri + "&" + uriParam.get(i).getKey() + "=" + URLEncoder.encode(uriParam.get(i).getValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        //解析param，取值于mapData

        List<ParamEntity> listParam = new ArrayList<>();

        // param is treated as text shaped like ["a","b"] rather than parsed as JSON: the first two
        // and last two characters are cut and the rest is split on "\",\"". For example
        // ["city","page"] becomes city","page and then the names city and page.
        if ((!IsNullOrEmpty.isEmpty(actionEntity.getParam())) && (!actionEntity.getParam().equals("[]")))
        {
            String[] params = actionEntity.getParam().substring(2, actionEntity.getParam().length() - 2).split("\",\"");

            for (int i = 0; i < params.length; i++)
            {
                ParamEntity paramEntity = new ParamEntity();
                paramEntity.setKey(params[i]);
                paramEntity.setValue(mapData.get(params[i]) + "");
                listParam.add(paramEntity);
            }

            // These values use Uri.encode, which writes a space as %20; the first pair of this
            // list again goes in without "&".
            for (int i = 0; i < listParam.size(); i++)
            {
                mapPost.put(listParam.get(i).getKey(), listParam.get(i).getValue());

                if (i == 0)
                {
                    newUri = newUri + listParam.get(i).getKey() + "=" + Uri.encode(listParam.get(i).getValue());
                }
                else
                {
                    newUri = newUri + "&" + listParam.get(i).getKey() + "=" + Uri.encode(listParam.get(i).getValue());
                }
            }


        }
        else
        {
            // A null listParam is how "choose" later tells that the action had no param names.
            listParam = null;
        }

        // dealMap adds the mMap pairs to mapPost and builds postStr, whose pairs each start with
        // "&".
        if(mMap != null && mMap.size() > 0)
        {
            dealMap();
        }
        if(!IsNullOrEmpty.isEmpty(postStr))
        {
            newUri = newUri+postStr;
        }

        //url链接固定拼上udid等公共参数
        newUri = newUri + "&udid=" + urlManager.getUdId() + "&b_v=" + urlManager.getVersion() + "&b_p=android" + "&b_w=" + urlManager.getScreenWidth(mContext) + "&b_m=" + urlManager.getBM() + "&b_um=" + Global.u_deviceToken;



        // A String switch throws NullPointerException on a null type. "div" and unknown types do
        // nothing beyond the preference update and URL building above.
        switch (actionEntity.getType())
        {
            case "div":

                break;
            case "input":
                // InputActivity receives the full query URL, common parameters included.
                Intent intent = new Intent(mContext, InputActivity.class);
                intent.putExtra("uri", newUri);
                mContext.startActivity(intent);
                break;
            case "confirm":
                // Runs when no view triggered the action, as with nested actions, or when the
                // triggering view is still clickable.
                if (view == null || view.isClickable())
                {

                    String httpUri = "";
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Every collected pair goes into the POST body, and an "http" pair also
                    // becomes the host for the POST URL.
                    for (String key : mapPost.keySet())
                    {
                        params.put(key, mapPost.get(key));

                        //获取固定ip
                        if(key.equals("http"))
                        {
                            httpUri = mapPost.get(key);
                        }

                    }

                    // Token and common parameters are put after the copied pairs, so they
                    // overwrite any same-named keys from mapPost.
                    params.put("token", token);

                    params.put("b_v",urlManager.getVersion());
                    params.put("b_p","android");
                    params.put("udid",urlManager.getUdId());
                    params.put("b_w",urlManager.getScreenWidth(mContext)+"");
                    params.put("b_m",urlManager.getBM());
                    params.put("b_um", Global.u_deviceToken);


                    // The POST URL carries no query string: it is the host override or baseUri
                    // followed by the action's uri.
                    String url;
                    if(!IsNullOrEmpty.isEmpty(httpUri))
                    {
                        url = httpUri+actionEntity.getUri();

                    }
                    else
                    {
                        url = baseUri + actionEntity.getUri();
                    }

                    //是否需要经纬度
                    if(actionEntity.isLocation())
                    {

                        // Location is added only when both longitude and latitude are known;
                        // address is then added with them.
                        if(!IsNullOrEmpty.isEmpty(Global.Longitude) && !IsNullOrEmpty.isEmpty(Global.Latitude))
                        {
                            params.put("longitude", Global.Longitude);
                            params.put("latitude", Global.Latitude);
                            params.put("address", Global.Address);
                        }

                    }

                    // A message first asks the user in dialog(); that path sends the same body but
                    // does not add the image value.
                    if (actionEntity.getMsg() != null)
                    {
                        dialog(actionEntity.getMsg(), url, params);
                    }
                    else
                    {
                        // InputActivity.isPic is shared static state that selects a multipart
                        // upload; the field name is widgetIds[iFlag], so iFlag must be a valid
                        // index into widgetIds.
                        if (InputActivity.isPic)
                        {
                            final File[] files = InputActivity.getAllFiles();
                            String[] file_names = InputActivity.widgetIds;
                            final String file_name = file_names[InputActivity.iFlag];
                            if(!IsNullOrEmpty.isEmpty(file_name))
                            {
                                // The image value is stored under the widget's field name whenever
                                // that name is non-empty.
                                params.put(file_name,InputActivity.getImageValue());
                            }
                            mDialog.show();
                            // In this upload path a failure shows an exception dialog instead of
                            // sending Global.DEFAULT, so the handler gets no message then.
                            OkhttpFactory.getInstance().post_files(mContext, url, params, files, new SuccessfulCallback()
                            {
                                @Override
                                public void success(String str) throws JSONException
                                {
                                    mDialog.dismiss();
                                    if (str == null)
                                    {
                                        handler.sendEmptyMessage(Global.DEFAULT);
                                    }
                                    else
                                    {
                                        Message msg = new Message();
                                        msg.obj = str;
                                        msg.what = Global.CONFIRM;
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void success(InputStream ism, long conentLength) {
                                    mDialog.dismiss();
                                }
                            }, new FailCallback() {
                                @Override
                                public void fail(String str) {
                                    mDialog.dismiss();
                                    NetTool.showExceptionDialog(mContext,str);
                                }
                            }, file_name);
                        }
                        else
                        {

                            // The plain request passes 4098 as the first argument of
                            // factory.start; a null body reports Global.DEFAULT, otherwise the
                            // body text goes out as Global.CONFIRM.
                            NetworkFactory factory = OkhttpFactory.getInstance();
                            SuccessfulCallback successfulCallback = new SuccessfulCallback() {
                                @Override
                                public void success(String str) {
                                    mDialog.dismiss();
                                    if (str == null) {
                                        handler.sendEmptyMessage(Global.DEFAULT);
                                    } else {
                                        Message msg = new Message();
                                        msg.obj = str;
                                        msg.what = Global.CONFIRM;
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void success(InputStream ism, long conentLength) {
                                    mDialog.dismiss();

                                }
                            };

                            // A failure sends Global.DEFAULT so the caller still gets a reply to
                            // react to.
                            FailCallback failCallback = new FailCallback() {
                                @Override
                                public void fail(String str) {
                                    mDialog.dismiss();
                                    handler.sendEmptyMessage(Global.DEFAULT);
                                }
                            };
                            // The dialog is shown before the request starts so every callback has
                            // something to dismiss.
                            mDialog.show();
                            factory.start(4098,url,params,successfulCallback,failCallback);
                        }
                    }

                }

                break;
            // Same body, host and location rules as "confirm", but with no clickability check and
            // no confirmation message, and results are reported as Global.POST.
            case "post":
                String httpUri = "";
                HashMap<String, String> params = new HashMap<String, String>();
                for (String key : mapPost.keySet())
                {
                    params.put(key, mapPost.get(key));

                    //获取固定ip
                    if(key.equals("http"))
                    {
                        httpUri = mapPost.get(key);
                    }
                }


                params.put("token", token);

                params.put("b_v",urlManager.getVersion());
                params.put("b_p","android");
                params.put("udid",urlManager.getUdId());
                params.put("b_w",urlManager.getScreenWidth(mContext)+"");
                params.put("b_m",urlManager.getBM());
                params.put("b_um", Global.u_deviceToken);

                String url;
                if(!IsNullOrEmpty.isEmpty(httpUri))
                {
                    url = httpUri+actionEntity.getUri();

                }
                else
                {
                    url = baseUri + actionEntity.getUri();
                }

                //是否需要经纬度
                if(actionEntity.isLocation())
                {

                    if(!IsNullOrEmpty.isEmpty(Global.Longitude) && !IsNullOrEmpty.isEmpty(Global.Latitude))
                    {
                        params.put("longitude", Global.Longitude);
                        params.put("latitude", Global.Latitude);
                        params.put("address", Global.Address);
                    }

                }


                if (InputActivity.isPic)
                {
                    final File[] files = InputActivity.getAllFiles();
                    String[] file_names = InputActivity.widgetIds;
                    final String file_name = file_names[InputActivity.iFlag];
                    // Unlike "confirm", the image value is added only when both the field name and
                    // the value are non-empty.
                    if(!IsNullOrEmpty.isEmpty(file_name) && !IsNullOrEmpty.isEmpty(InputActivity.getImageValue()))
                    {
                        params.put(file_name,InputActivity.getImageValue());
                    }
                    mDialog.show();
                    OkhttpFactory.getInstance().post_files(mContext, url, params, files, new SuccessfulCallback()
                    {
                        @Override
                        public void success(String str) throws JSONException
                        {
                            mDialog.dismiss();
                            if (str == null)
                            {
                                handler.sendEmptyMessage(Global.DEFAULT);
                            }
                            else
                            {
                                Message msg = new Message();
                                msg.obj = str;
                                msg.what = Global.POST;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void success(InputStream ism, long conentLength) {
                            mDialog.dismiss();
                        }
                    }, new FailCallback() {
                        @Override
                        public void fail(String str) {
                            mDialog.dismiss();
                            NetTool.showExceptionDialog(mContext,str);
                        }
                    }, file_name);
                }
                else
                {
                    NetworkFactory factory = OkhttpFactory.getInstance();
                    SuccessfulCallback successfulCallback = new SuccessfulCallback() {
                        @Override
                        public void success(String str) {
                            mDialog.dismiss();
                            if (str == null) {
                                handler.sendEmptyMessage(Global.DEFAULT);
                            } else {
                                Message msg = new Message();
                                msg.obj = str;
                                msg.what = Global.POST;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void success(InputStream ism, long conentLength) {
                            mDialog.dismiss();

                        }
                    };

                    FailCallback failCallback = new FailCallback() {
                        @Override
                        public void fail(String str) {
                            mDialog.dismiss();
                            handler.sendEmptyMessage(Global.DEFAULT);
                        }
                    };
                    mDialog.show();
                    factory.start(4098,url,params,successfulCallback,failCallback);
                }
                break;
            case "modal":
                // Callbacks are built before the body; the result is reported as Global.MODAL, and
                // unlike "post" no location or file upload is involved.
                NetworkFactory factory = OkhttpFactory.getInstance();
                SuccessfulCallback callback = new SuccessfulCallback() {

                    @Override
                    public void success(String str) {
                        mDialog.dismiss();
                        if  (str == null) {
                            handler.sendEmptyMessage(Global.DEFAULT);
                        } else {
                            Message msg = new Message();
                            msg.obj = str;
                            msg.what = Global.MODAL;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void success(InputStream ism, long conentLength) {
                        mDialog.dismiss();
                    }
                };

                FailCallback failCallback = new FailCallback() {
                    @Override
                    public void fail(String str) {
                        mDialog.dismiss();
                        handler.sendEmptyMessage(Global.DEFAULT);
                    }
                };
                String httpUri1 = "";
                HashMap<String, String> params1 = new HashMap<String, String>();
                for (String key : mapPost.keySet())
                {
                    params1.put(key, mapPost.get(key));

                    //获取固定ip
                    if(key.equals("http"))
                    {
                        httpUri1 = mapPost.get(key);
                    }
                }


                params1.put("token", token);

                params1.put("b_v",urlManager.getVersion());
                params1.put("b_p","android");
                params1.put("udid",urlManager.getUdId());
                params1.put("b_w",urlManager.getScreenWidth(mContext)+"");
                params1.put("b_m",urlManager.getBM());
                params1.put("b_um",Global.u_deviceToken);
                mDialog.show();
                // As in the other branches, an "http" pair in the collected params replaces
                // baseUri as the host.
                if(!IsNullOrEmpty.isEmpty(httpUri1))
                {
                    factory.start(4098,httpUri1+actionEntity.getUri(),params1,callback,failCallback);
                }
                else
                {
                    factory.start(4098,baseUri+actionEntity.getUri(),params1,callback,failCallback);
                }

                // newUri is only logged here; the request itself uses the POST body and the bare
                // URL.
                Log.i("Modal",newUri);
                break;



//经纪人联系方式，点击跳转到电话界面
            case "phone":
                // ACTION_CALL dials directly, which needs the CALL_PHONE permission; without it
                // startActivity throws SecurityException. An empty or null uri shows a toast
                // instead.
                if(actionEntity.getUri() != null && !actionEntity.getUri().equals(""))
                {
                    Intent intents = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + actionEntity.getUri()));
                    mContext.startActivity(intents);
                }
                else
                {
                    Toast.makeText(mContext, "经纪人没有留下电话",  Toast.LENGTH_SHORT).show();
                }
                break;

//列表
            case "list":
                // List, tab-detail, detail, map, track, exam and map-search screens all receive
                // the full query URL built above.
                Intent intent_list = new Intent(mContext, MyListActivity.class);
                intent_list.putExtra("uri", newUri);
                mContext.startActivity(intent_list);
                break;

//带标签的详情
            case "tabDetail":
                Intent tabDetailIntent = new Intent(mContext, TabDetailActivity.class);
                tabDetailIntent.putExtra("uri", newUri);
                mContext.startActivity(tabDetailIntent);
                break;
            // Picks the value whose key equals show_value, and the last match wins. It broadcasts
            // "choosehouse_detail" with that value and the whole param list, then finishes the
            // Activity; with no params it only clears MyListActivity.parmas before finishing.
            case "choose":
                String value = "";
                if(listParam != null)
                {
                    for (int i = 0; i < listParam.size(); i++)
                    {
                        if(listParam.get(i).getKey().equals(actionEntity.getShow_value()))
                        {
                            value = listParam.get(i).getValue();
                        }
                    }
                    Intent intents = new Intent();
                    intents.setAction("choosehouse_detail");
                    intents.putExtra("values",value);
                    intents.putExtra("param",(Serializable) listParam);
                    mContext.sendBroadcast(intents);
                    mContext.finish();
                }
                else
                {
                    MyListActivity.parmas = "";
                }



                mContext.finish();
                break;

            case "detail":
                Intent intent_detail = new Intent(mContext, DetailActivity.class);
                intent_detail.putExtra("uri", newUri);
                mContext.startActivity(intent_detail);
                break;

            case "wap":
                // Uses the raw uri, so no query pairs or common parameters are added to the page
                // address.
                Intent intent_wap = new Intent(mContext, WapActivity.class);
                intent_wap.putExtra("title", actionEntity.getTitle());
                intent_wap.putExtra("uri", actionEntity.getUri());
                mContext.startActivity(intent_wap);
                break;

//用外部应用打开uri
            case "outer":
                // With no app able to view the parsed Uri, startActivity throws
                // ActivityNotFoundException, which is not caught here.
                Uri uri = Uri.parse(actionEntity.getUri());
                Intent intent_outer = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent_outer);
                break;
//点击跳转到地图
            case "map":
                Intent intent_map = new Intent(mContext, NearByMapActivity.class);
                intent_map.putExtra("title",titleName);
                intent_map.putExtra("uri",newUri);
                mContext.startActivity(intent_map);
                break;

            case "back":
                // back_index is turned into text with +"", so this check passes for any number.
                // The value -999 sets Global.Back_Top, plus Back_refresh when refresh is on, and
                // finishes.
                if (!IsNullOrEmpty.isEmpty(actionEntity.getBack_index() + ""))
                {
                    if (actionEntity.getBack_index() == -999)
                    {
                        if (actionEntity.isRefresh())
                        {
                            Global.Back_refresh = true;
                        }
                        Global.Back_Top = true;
                        mContext.finish();
                    }
                    else
                    {
                        // Otherwise the first character of the text is dropped and the rest
                        // parsed. For example -2 gives "-2", then 2, which finishes the Activity;
                        // 3 gives length 1 and so 0; 12 gives "2" and so 2.
                        String str_back = actionEntity.getBack_index() + "";
                        boolean refresh = actionEntity.isRefresh();
                        if(refresh)
                        {
                            Global.Back_refresh = true;
                        }
                        if (!IsNullOrEmpty.isEmpty(str_back) && str_back.length() > 1)
                        {
                            Global.Back_Index = Integer.parseInt(str_back.substring(1));
                        } else {
                            Global.Back_Index = 0;
                        }
                        if (Global.Back_Index > 0)
                        {
                            mContext.finish();
                        }
                        // With index 0 the Activity stays open, and a refresh request goes out as
                        // a "refreshAction" broadcast.
                        if(Global.Back_Index == 0 && refresh)
                        {
                            Intent intents = new Intent();
                            intents.setAction("refreshAction");
                            mContext.sendBroadcast(intents);
                        }

                    }
                }
                break;

//周边搜索
            case "mapRound":
                Intent intent_mapround = new Intent(mContext, PoiAroundSearchActivity.class);
                // The coordinates come from the action itself, not from Global's current location.
                intent_mapround.putExtra("latitude",actionEntity.getLatitude());
                intent_mapround.putExtra("longitude",actionEntity.getLongitude());
                mContext.startActivity(intent_mapround);
                break;


//音频
            case "audio":
                Intent intent_audio = new Intent(mContext, VoiceActivity.class);
                intent_audio.putExtra("title",actionEntity.getTitle());
                intent_audio.putExtra("uri",actionEntity.getUri());
                mContext.startActivity(intent_audio);
                break;

//上传图片指令
            case "uploadImage":
                Intent intent_upload = new Intent(mContext, UploadImageActivity.class);
                // The upload screen gets the whole ActionEntity plus the full query URL.
                intent_upload.putExtra("action",actionEntity);
                intent_upload.putExtra("uri",newUri);
                mContext.startActivity(intent_upload);
            break;

            case "uploadAliyunImage":
                Intent intent_aliyun = new Intent(mContext, AliyunUploadImageActivity.class);
                intent_aliyun.putExtra("action",actionEntity);
                intent_aliyun.putExtra("uri",newUri);
                // The upload target is baseUri plus uri, so an "http" host override is not
                // applied; the collected pairs go along in postMap.
                intent_aliyun.putExtra("baseUri",baseUri+actionEntity.getUri());
                intent_aliyun.putExtra("postMap", (Serializable) mapPost);
                mContext.startActivity(intent_aliyun);

                break;

//上传视频
            case "uploadVideo":
                // Like the image upload above, the target ignores any "http" override and the
                // pairs are passed as postMap.
                Intent intent_video = new Intent(mContext, UploadVideoActivity.class);
                intent_video.putExtra("action",actionEntity);
                intent_video.putExtra("baseUri",baseUri+actionEntity.getUri());
                intent_video.putExtra("postMap", (Serializable) mapPost);
                mContext.startActivity(intent_video);
                break;

//视频播放
            case "video":
                Intent intent_play = new Intent(mContext, VideoViewActivity.class);
                intent_play.putExtra("uri",actionEntity.getUri());
                intent_play.putExtra("title",actionEntity.getTitle());
                intent_play.putExtra("time",0);
                mContext.startActivity(intent_play);
            break;

//分享指令
            case "share":
                // Only an http image is fetched, on a worker thread because network access is not
                // allowed on the main thread. The bitmap is saved locally and the path sent to
                // mHandler as message 100; any other image shares without a picture.
                if(actionEntity.getImage() != null && actionEntity.getImage().startsWith("http"))
                {
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            String imagePath;
                            Bitmap bitmap = NetTool.getHttpBitmap(actionEntity.getImage());

                            if(bitmap != null)
                            {
                                imagePath = savePicture(bitmap);

                            }
                            else
                            {
                               imagePath = "";
                            }

                            Message msg = new Message();
                            msg.obj = imagePath;
                            msg.what = 100;
                            mHandler.sendMessage(msg);
                        }
                    };

                    thread.start();

                }
                else
                {
                   showShare(mContext,actionEntity.getContent(),actionEntity.getTitle(),"",actionEntity.getUrl());
                }

                break;
            case "im":
                // The chat screen opens only when the action names an IM user.
                if(!IsNullOrEmpty.isEmpty(actionEntity.getIm_user()))
                {
                    Intent intent_chat = new Intent(mContext, ChatActivity.class);
                    intent_chat.putExtra("userId", actionEntity.getIm_user());
                    mContext.startActivity(intent_chat);
                }
                break;
            case "update":
                // An empty uri skips the update prompt.
                if(!IsNullOrEmpty.isEmpty(actionEntity.getUri()))
                {
                    updateApp(mContext,actionEntity.getUri());
                }

                break;

//登录成功，保存token和IM信息并登录IM
            case "loginSuccess":
                // Stores the token and IM credentials, logs into IM, then runs any follow-up
                // action.
                dealLoginSuccess(actionEntity);

                break;

            case "report":
                Intent intent_report = new Intent(mContext, ReportActivity.class);
                // The raw uri and collected pairs are passed; the report screen builds its own
                // request.
                intent_report.putExtra("uri",actionEntity.getUri());
                intent_report.putExtra("mappost", (Serializable)mapPost);
                mContext.startActivity(intent_report);
                break;

//轨迹

            case "mapTrail": {
                Intent intent_trail = new Intent(mContext, TrackActivity.class);
                intent_trail.putExtra("uri", newUri);
                mContext.startActivity(intent_trail);

            }
            break;

            case "exam":
                Intent intent_exam = new Intent(mContext, ExamActivity.class);
                intent_exam.putExtra("uri",newUri);
                mContext.startActivity(intent_exam);
                break;

            case "signName":
                Intent intent_sign = new Intent(mContext,SignNameActivity.class);
                intent_sign.putExtra("action",actionEntity);
                mContext.startActivity(intent_sign);
                break;

//office文件
            case "office":
                if(!IsNullOrEmpty.isEmpty(actionEntity.getUri()))
                {
                    // The file name is the text after the last "/", cached under external storage
                    // in EallFile. For example ".../docs/a.pdf" is stored as EallFile/a.pdf and
                    // reopened from there next time.
                    String officeUri = actionEntity.getUri();
                    //打开word或者pdf标识
                    String type = "";
                    // The "type" key in uri_param chooses word or pdf; optString gives "" when the
                    // key is missing, which openOfficeFile treats as pdf.
                    String uri_parmas = actionEntity.getUri_param();
                    if(!IsNullOrEmpty.isEmpty(uri_parmas))
                    {
                        try {
                            JSONObject obj = new JSONObject(uri_parmas);
                            type = obj.optString("type");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    int nameStart = officeUri.lastIndexOf("/")+1;
                    String pathStr = officeUri.substring(nameStart,officeUri.length());
                    String savePathStr = Environment.getExternalStorageDirectory()+"/EallFile/";
                    File file = new File(savePathStr + pathStr);
                    if(file.exists())
                    {
                        openOfficeFile(mContext,file,type);
                    }
                    else
                    {
                        fileDownload(officeUri,savePathStr,pathStr,type);
                    }

                }
                break;

            case "mapSearch":

                Intent intent_mapsearch = new Intent(mContext, MapHouseActivity.class);
                intent_mapsearch.putExtra("url",newUri);
                mContext.startActivity(intent_mapsearch);


                break;

            case "refreshCode":

                // Prompts for a test code and stores the server address returned for it.
                changeIp();
                break;

            case "alipay":
                // An empty order string shows the order-exception toast instead of paying.
                String orderInfo = actionEntity.getAliorder();
                if(!IsNullOrEmpty.isEmpty(orderInfo))
                {
                    payV2(orderInfo);
                }
                else
                {
                    Toast.makeText(mContext,mContext.getString(R.string.orderexception),Toast.LENGTH_SHORT).show();
                }
                break;

            case "wechatpay":
                if(!IsNullOrEmpty.isEmpty(actionEntity.getWechatorder()))
                {
                    // A follow-up action, if any, is handed to WXPayEntryActivity, and the order
                    // screen is finished before payment starts.
                    if(actionEntity.getAction() != null)
                    {
                        Intent intent_pay = new Intent(mContext, WXPayEntryActivity.class);
                        intent_pay.putExtra("action",actionEntity.getAction());
                        mContext.startActivity(intent_pay);
                    }
                    //关闭订单页
                    mContext.finish();
                    Log.v("wechatpay",actionEntity.toString());
                    // The same app id text is used for createWXAPI and registerApp before
                    // weixinPay sends the order.
                    api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    PayImp pay = new weixinPay(api);
                    pay.pay(actionEntity.getWechatorder());

                }
                break;

            case "sheet":
                // Nothing is shown when the action has no data items.
                if(actionEntity.getData() != null && actionEntity.getData().size() > 0)
                {
                    new ActionSheet(mContext, actionEntity.getData()).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(ActionSheet.SheetItemColor.Blue,
                                    new ActionSheet.OnSheetItemClickListener()
                                    {
                                        @Override
                                        public void onClick(int which) {
                                            // Taps with which below 1 are ignored; which n runs
                                            // the action of data item n-1 through a new
                                            // ActionUtil, with a null view so "confirm" is not
                                            // blocked by clickability.
                                            if (which > 0)
                                            {
                                                ActionEntity entity = actionEntity.getData().get(which - 1).getAction();
                                                if (entity != null)
                                                {
                                                    ActionUtil actionUtil = new ActionUtil(mContext, entity, null, handler, mapData, mMap, titleName);
                                                    actionUtil.ActionClick();
                                                }
                                            }
                                        }
                                    }).show();
                }
                break;



        }

    }

    /**
     * Keeps the login session: token, IM key and IM user go into the "token" preferences with a
     * synchronous commit. Committing before building the follow-up ActionUtil lets its constructor
     * read the new token; this instance's token field keeps the old value.
     */
    private void dealLoginSuccess(ActionEntity actionEntity)
    {
        SharedPreferences shared = mContext.getSharedPreferences("token",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("token",actionEntity.getToken());
        editor.putString("imKey",actionEntity.getIm_app_key());
        editor.putString("imUser",actionEntity.getIm_user());
        editor.commit();
        // The nickname is the fixed text "我" and the avatar is empty.
        initIM(actionEntity.getIm_user(), "我", "");
        if(actionEntity.getAction() != null)
        {
            ActionUtil actionUtil = new ActionUtil(mContext,actionEntity.getAction(),null,handler,mapData,mMap,null);
            actionUtil.ActionClick();
        }



    }

    /**
     * If an IM session existed, it logs out first and then logs in from the UI thread inside the
     * logout callback; otherwise it logs in directly. Both login paths load groups and
     * conversations and set the current user's nick, avatar and name on success.
     */
    private void initIM(final String im_user,final String im_nickname,final String im_avatar){

        boolean isLoginIm = EMClient.getInstance().isLoggedInBefore();
        Log.i("是否登录过",  "-------"+isLoginIm);
        // Logging in again without the logout would keep the earlier account's session; a failed
        // logout only logs and skips the new login.
        if(isLoginIm){

            EallEMHelper.getInstance().logout(true, new EMCallBack()
            {
                @Override
                public void onSuccess() {
                    // 成功
                    Log.d("ActionUtil","退出IM成功");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                                    // A login failure is only logged; no message reaches the
                                    // handler or the user.
                                    Log.d("main", "登录聊天服务器失败！");
                                    Log.d("code",""+code);
                                    Log.d("message",message);
                                }
                            });
                        }
                    });


                }

                @Override
                public void onProgress(int progress, String status) {
                    // 进度
                }

                @Override
                public void onError(int code, String message) {
                    // 错误
                    Log.d("ActionUtil","退出IM失败");
                    Log.d("code",""+code);
                    Log.d("message",""+message);
                }
            });



        }else {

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
                    Log.d("code",""+code);
                    Log.d("message",message);
                }
            });




        }

    }

    /**
     * The IM password is derived, not stored: SHA.encryptToSHA over the user name followed by
     * UrlManager.key, so the same user always gets the same password.
     */
    private String getImPassword(String im_user) {

        return SHA.encryptToSHA(im_user+ UrlManager.key);
    }

    /**
     * 文件下载
     *
     * @param fileurl    下载的远程路径
     * @param pathFile     下载的存储路径
     * @param pathName     存储的文件名
     * @param type     打开文件的类型标识
     */

    private void fileDownload(String fileurl,final String pathFile,final String pathName, final String type)
    {
        // downloadFile delivers the response body through success(InputStream); the String
        // callback is left empty.
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String str) throws JSONException {

            }

            @Override
            public void success(InputStream ism, long conentLength) {
                mDialog.dismiss();

                if (ism != null)
                {
                    Log.v("ism is not null------->",""+conentLength);
                }

                // Creates the cache directory if needed, then streams the body into pathFile plus
                // pathName.
                File f = new File(pathFile);

                if(!f.exists())
                {
                    f.mkdirs();
                }
                File dest = new File(pathFile+pathName);
                OkhttpFactory.getInstance().downloadFile(ism, dest, new DownProgressListener() {
                    @Override
                    public void onProgress(double downloadPercent) {
                        // The file is opened only when the reported fraction equals exactly 1.0
                        // and the file exists.
                        if(downloadPercent == 1.0)
                        {
                            mDialog.dismiss();
                            File file = new File(pathFile+pathName);
                            if(file.exists())
                            {
                                openOfficeFile(mContext,file,type);

                            }

                        }
                    }
                });


            }
        };

        // A failed download shows the error dialog, and nothing is opened.
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String str) {
                mDialog.dismiss();
                NetTool.showExceptionDialog(mContext,str);
            }
        };
        mDialog.show();
        ((OkhttpFactory) factory).downloadFile(fileurl,successfulCallback,failCallback);
    }

    /**
     * 打开word或pdf文件，type为"word"时按word打开，否则按pdf打开
     *
     * @param activity
     * @param file
     * @param type
     */
    public static void openOfficeFile(Activity activity, File file, String type)
    {
        // type must be non-null, since equals is called on it; "word" gives application/msword and
        // anything else application/pdf.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        if(type.equals("word"))
        {
            intent.setDataAndType(uri, "application/msword");
        }
        else
        {
            intent.setDataAndType(uri, "application/pdf");
        }

        // With no app for the MIME type, a toast replaces the ActivityNotFoundException.
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, "没有打开此文件的软件", Toast.LENGTH_SHORT).show();
        }
    }

    private void changeIp()
    {
        // Empty input only shows a toast; non-empty input goes to getBaseUri.
        final EditText editText = new EditText(mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请输入公司内部测试编码")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String serverCode = editText.getText().toString();
                if(!IsNullOrEmpty.isEmpty(serverCode))
                {
                    getBaseUri(serverCode);
                }
                else
                {
                    Toast.makeText(mContext,"输入不能为空",Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();
    }

    /**
     * 获取baseUri
     *
     * @param serverCode
     */
    private void getBaseUri(String serverCode)
    {
        // Sends server_code with the common parameters to urlManager.getBaseUrl(), passing 4097 to
        // factory.start. A code of 0 with a non-empty data.uri is saved as baseuri and baseuriA;
        // otherwise the response's desc is shown.
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {
            @Override
            public void success(String str) {
                mDialog.dismiss();
                if (str != null)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Only the preferences are updated, not this instance's baseUri, so the
                        // new address applies to ActionUtils created afterwards.
                        if(jsonObject.optInt("code") == 0)
                        {
                            String uri = jsonObject.optJSONObject("data").optString("uri");
                            if(!IsNullOrEmpty.isEmpty(uri))
                            {
                                SharedPreferences shared = mContext.getSharedPreferences("token",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString("baseuri",uri);
                                editor.putString("baseuriA",uri);
                                editor.commit();
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext,jsonObject.optString("desc"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
                mDialog.dismiss();
            }
        };
        FailCallback failCallback = new FailCallback() {
            @Override
            public void fail(String str) {
                mDialog.dismiss();
                NetTool.showExceptionDialog(mContext,str);
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();

        /*b_v  版本号 */
        String mVersion = null;
        // The version comes from PackageManager; if the package lookup fails, b_v is sent as null.
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            mVersion = info.versionName;
        }
        params.put("b_v",mVersion);
        /*b_p  客户端型号*/
        params.put("b_p","android");
        params.put("server_code",serverCode);
        /*b_w  终端尺寸  */
        params.put("b_w",urlManager.getScreenWidth(mContext)+"");

        params.put("udid",urlManager.getUdId());

        params.put("b_m",urlManager.getBM());
        params.put("b_um", Global.u_deviceToken);

        // start can throw DalmevioNetworkDisableException, which is shown in the error dialog.
        try
        {
            factory.start(4097,urlManager.getBaseUrl(),params,successfulCallback,failCallback);
        }
        catch (DalmevioNetworkDisableException e)
        {
            NetTool.showExceptionDialog(mContext,e.getMessage());
            e.printStackTrace();
        }

    }

    //启动分享
    private void showShare(Activity activity,String content,String title,String imagePath,String url)
    {
        // The SDK is initialized before each share; the one url serves as title link, content link
        // and site link.
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content + " ");
        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(mContext.getString(com.example.eallnetwork.R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(activity);

    }

    /**
     * 保存图片到本地并将图片路径返回
     *
     * @param bitmap
     * @return
     */

    public String savePicture(Bitmap bitmap)
    {
        // The file is named by the time to the second, for example 20240101120000.jpg, so two
        // saves within the same second overwrite each other.
        String imageFilePath = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String time  =  "/"+formatter.format(new Date());
        File imageFile=new File(imageFilePath,time+".jpg");
        String newImagePath = imageFile.getAbsolutePath();
        try
        {
            FileOutputStream out=new FileOutputStream(imageFile);
            // Saves as JPEG at quality 100 into the app's external Pictures directory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The path is returned whether or not writing succeeded; errors are only printed.
        return newImagePath;

    }

    /**
     * 点击是否选择对话框
     *
     * @param msg       对话框要显示的消息
     * @param url       post的网址
     * @param paramPost post的参数
     */
    private void dialog(String msg, final String url, final HashMap<String, String> paramPost)
    {
        // Confirming sends paramPost to url just like "confirm", upload path included, and reports
        // Global.CONFIRM or DEFAULT. Cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (InputActivity.isPic)
                {
                    final File[] files = InputActivity.getAllFiles();
                    String[] file_names = InputActivity.widgetIds;
                    // As in the "confirm" branch, iFlag must index widgetIds; the image value is
                    // not added to the body here.
                    final String file_name = file_names[InputActivity.iFlag];
                    mDialog.show();
                    OkhttpFactory.getInstance().post_files(mContext, url, paramPost, files, new SuccessfulCallback()
                    {
                        @Override
                        public void success(String str) throws JSONException {
                            mDialog.dismiss();
                            if (str == null) {
                                handler.sendEmptyMessage(Global.DEFAULT);
                            } else {
                                Message msg = new Message();
                                msg.obj = str;
                                msg.what = Global.CONFIRM;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void success(InputStream ism, long conentLength) {
                            mDialog.dismiss();

                        }
                    }, new FailCallback() {
                        @Override
                        public void fail(String str) {
                            mDialog.dismiss();
                            NetTool.showExceptionDialog(mContext,str);
                        }
                    }, file_name);
                }
                else
                {
                    NetworkFactory factory = OkhttpFactory.getInstance();
                    SuccessfulCallback successfulCallback = new SuccessfulCallback() {
                        @Override
                        public void success(String str) {
                            mDialog.dismiss();
                            if (str == null) {
                                handler.sendEmptyMessage(Global.DEFAULT);
                            } else {
                                Message msg = new Message();
                                msg.obj = str;
                                msg.what = Global.CONFIRM;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void success(InputStream ism, long conentLength) {
                            mDialog.dismiss();

                        }
                    };

                    FailCallback failCallback = new FailCallback() {
                        @Override
                        public void fail(String str) {
                            mDialog.dismiss();
                            handler.sendEmptyMessage(Global.DEFAULT);
                        }
                    };
                    mDialog.show();
                    factory.start(4098,url,paramPost,successfulCallback,failCallback);

                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提示性的对话框
     *
     * @param activity
     * @param dataEntities
     */
    public void ModalView(Activity activity, List<DetailDataEntity> dataEntities) {
        // The dialog must be shown before getWindow().setContentView can replace its content with
        // layout_modal.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.layout_modal);

        WindowManager wm = activity.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();

        // 取得窗口属性
        WindowManager.LayoutParams p = window.getAttributes();

        // The dialog takes 90% of the display width, for example 1080 pixels gives 972; the height
        // wraps its content.
        p.width = (int) (width * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.ll_detail_container);
        linearLayout.removeAllViews();

        // DetailView renders the given entities into the emptied container, with most of its
        // collaborators passed as null.
        DetailView detailView = new DetailView(activity, dataEntities, null, null, null, null, null, null, null, null, null, false, true,null,null,null,linearLayout);
        detailView.initDetailView(linearLayout);


    }



    /**
     * 版本检查更新
     *
     * @param activity
     * @param url
     */
    public void updateApp(Activity activity, final String url) {
        // The prompt cannot be dismissed with Back or an outside touch; confirming starts
        // UpdateManager's download dialog for the given url.
        builder = new AlertDialog.Builder(activity);
        builder.setMessage("检测到新版本，是否升级？");
        builder.setTitle("版本更新提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateManager updateManager = new UpdateManager(mContext, true, url);
                updateManager.showDownloadDialog();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * 处理传递过来的map，将非空值放入mapPost并拼接到postStr，json对象形式的值做URL编码
     */
    public void dealMap()
    {
        // Needs mapPost already created by ActionClick, and resets postStr on each call. A null
        // value would make startsWith throw.
        postStr = "";
        if (mMap != null && mMap.size() > 0)
        {
            Set<Map.Entry<String, String>> set = mMap.entrySet();
            Iterator it = set.iterator();

            while (it.hasNext())
            {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                // Values shaped like a JSON object are URL-encoded and "{}" is skipped. Other
                // non-empty values go in unencoded, and keys are never encoded. For example
                // {"f":"{\"a\":1}","k":"v"} gives "&f=%7B%22a%22%3A1%7D&k=v".
                if (entry.getValue().startsWith("{") && entry.getValue().endsWith("}"))
                {
                    if (!entry.getValue().equals("{}"))
                    {
                        try {
                            mapPost.put(entry.getKey(), entry.getValue());
                            postStr = postStr + "&"+entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else
                {
                    if(!IsNullOrEmpty.isEmpty(entry.getValue()))
                    {
                        mapPost.put(entry.getKey(), entry.getValue());
                        postStr = postStr+"&"+entry.getKey() + "=" + entry.getValue();
                    }

                }

            }
        }
    }


    /**
     * The message code that mHandler matches for Alipay results.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝支付
     * @param orderInfo
     */

    public void payV2(final String orderInfo) {

        // PayTask.payV2 blocks until payment ends, so it runs on its own thread; the result map is
        // passed back to mHandler for the success or failure toast.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("支付宝支付结果：", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Set in the seven-argument constructor; the share and payment threads post to it.
     */
    private Handler mHandler;

}
