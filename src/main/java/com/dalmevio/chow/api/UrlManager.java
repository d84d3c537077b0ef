// The backend's addresses and the device facts sent with requests. Every address but the config
// server's is a path on the base address that the config server gave ("baseuri" in the "token"
// preferences); the URL getters refuse to give one while there is no network.
package com.dalmevio.chow.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.DeviceUuidFactory;
import com.dalmevio.chow.util.NetWorkUtil;

public class UrlManager {
    /**
     * Joined to the IM user name before hashing it into the IM password.
     */
    public static String key = "eallcloud";

    private Context context;

    public UrlManager(Context context) {
        this.context = context;
    }

    /**
     * The config server, a setting (R.string.config_server).
     */
    public String getBaseUrl() throws DalmevioNetworkDisableException {
        checkNetwork();
        return context.getString(R.string.config_server);
    }

    public String getArea() throws DalmevioNetworkDisableException {
        return url("area");
    }

    public String getBaseConfig() throws DalmevioNetworkDisableException {
        return url("config");
    }

    public String getDepartment() throws DalmevioNetworkDisableException {
        return url("department");
    }

    public String getLogin() throws DalmevioNetworkDisableException {
        return url("login");
    }

    /** Logs out the pending Global.LogoutToken. */
    public String loginOut() throws DalmevioNetworkDisableException {
        return url("logout?token=" + Global.LogoutToken);
    }

    public String getVerifyCode() throws DalmevioNetworkDisableException {
        return url("sendcode");
    }

    public String getImageVerify() throws DalmevioNetworkDisableException {
        return url("captcha?udid=" + getUdId());
    }

    // The page getters give only the path: their callers put the base address in front.

    public String indexDetail() throws DalmevioNetworkDisableException {
        checkNetwork();
        return "page/index";
    }

    public String msgDetail() throws DalmevioNetworkDisableException {
        checkNetwork();
        return "page/msg";
    }

    public String ViewMine() throws DalmevioNetworkDisableException {
        checkNetwork();
        return "page/mine";
    }

    public String ViewLogin() throws DalmevioNetworkDisableException {
        checkNetwork();
        return "page/login";
    }

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getUdId() {
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    public String getBM() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private String url(String path) throws DalmevioNetworkDisableException {
        checkNetwork();
        return context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("baseuri", "") + path;
    }

    private void checkNetwork() throws DalmevioNetworkDisableException {
        if (!new NetWorkUtil(context).isNetConnected()) {
            throw new DalmevioNetworkDisableException();
        }
    }
}
