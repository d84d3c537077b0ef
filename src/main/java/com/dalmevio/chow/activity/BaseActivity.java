/*
 * Shared base for the app's activities. onCreate fixes portrait mode and sets up the global image
 * loader, the URL manager, a loading dialog and a network checker. onResume picks the active
 * server address, reloads the saved token and addresses, and finishes the activity when a pending
 * back-navigation asks for it. Subclasses call initSharePrefrence and initTitleBar after
 * setContentView, and may pass a server reply to checkVersion, which compares version stamps with
 * a per-server cache and refetches stale district, config or department data. The logout helpers
 * end the IM session, blank the stored credentials and stop location tracking.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.BaseConfigEntity;
import com.dalmevio.chow.entity.BaseConfigListEntity;
import com.dalmevio.chow.entity.DepartmentUserEntity;
import com.dalmevio.chow.entity.DistrictEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.im.EallEMHelper;
import com.dalmevio.chow.im.ui.EMBaseActivity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.ui.dialog.LoadingDialog;
import com.dalmevio.chow.util.AuthImageDownloader;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.LocationManager;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.util.NetWorkUtil;
import com.dalmevio.chow.util.StorageUtils;
import com.dalmevio.chow.util.Utils;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends EMBaseActivity {
	private String TAG = "BaseActivity";
	/**
	 * token and the three base addresses below are copies of values in the "token" preferences
	 * file, filled by initSharePrefrence (and so on every onResume); they stay null until the
	 * first load.
	 */
	String token;
	SharedPreferences sharedPreferences;
	String baseUri;
	String baseUriA;
	String baseUriB;
	private UrlManager urlManager;
	DistrictEntity entity_community;

	DepartmentUserEntity entity_department;
	BaseConfigListEntity listEntity;
	List<BaseConfigEntity> entity_base;
	LoadingDialog dialog;
	private NetWorkUtil netWorkUtil;
	private LinearLayout ll_back;
	private TextView tv_title;
	private TextView tv_right;
	private ImageView ivRight;
	private Map map;
	/**
	 * Built with this activity as its context while the object is constructed, before onCreate
	 * runs; startLocation, stopLocation and the coordinate getters all delegate to it.
	 */
	private LocationManager  locationManager=new LocationManager(this);
	private final int LOGOUT = 1943;
	/**
	 * Marks an activity where an unwind driven by Global.Back_Top stops; see onResume.
	 */
	public boolean isTop = false;
	/**
	 * Set to false in onCreate when Global.isChangeApp is set; onResume uses it to choose between
	 * the baseuriA and baseuriB addresses.
	 */
	public boolean isMainAPP = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//开启umeng推送
		PushAgent.getInstance(this).onAppStart();
		Global.u_deviceToken = PushAgent.getInstance(this).getRegistrationId();
		//用户入口
		if (Global.isChangeApp) {
			isMainAPP = false;
		}
		// 设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Re-initialises the process-wide ImageLoader singleton each time any subclass is created.
		initImageLoader(this);
		// 初始化Urlmanager
		urlManager = new UrlManager(this);
		// 初始化加载框
		dialog = new LoadingDialog(this);
		netWorkUtil = new NetWorkUtil(this);
		EallEMHelper.getInstance().listenForMessages(this);

	}

	public void initSharePrefrence() {
		// All credentials and server addresses live in the private "token" preferences file;
		// missing keys fall back to the given defaults.
		sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
		baseUri = sharedPreferences.getString("baseuri", "");
		baseUriA = sharedPreferences.getString("baseuriA", "");
		baseUriB = sharedPreferences.getString("baseuriB", "");
		token = sharedPreferences.getString("token", "");
	}

	public void clearToken() {
		sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("token", "");
		editor.putString("imKey", "");
		editor.putString("imUser", "");
		// commit writes synchronously, so the blanked keys are stored before the caller continues
		// (QuitApp opens the login screen right after); the baseuri keys are left alone, so the
		// server choice survives a logout.
		editor.commit();
	}

	/**
	 * 返回登录页面
	 */
	public void QuitApp() {
		// Order of steps: end the IM session, blank the stored token, stop location, then open
		// DetailLoginActivity; loginoutMeIm itself also calls clearToken.
		loginoutMeIm();// 登出
		clearToken();
		stopLocation();
		Intent intents = new Intent(BaseActivity.this, DetailLoginActivity.class);
		startActivity(intents);
	}

	public void loginoutMeIm() {
		boolean isLoginIm = EMClient.getInstance().isLoggedInBefore();

		// logout is only called when the IM client reports an earlier login.
		if (isLoginIm) {
			// 登出IM
			EallEMHelper.getInstance().logout(true, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "退出IM成功");
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					Log.d(TAG, "退出IM失败");
					Log.d("code", code + "");
					Log.d("message", message + "");
				}
			});
		}
		Global.LogoutToken = "";
		clearToken();
	}

	public void initTitleBar(String title) {
		// Needs a content view holding ll_back, tv_title, tv_right and iv_right, so call it after
		// setContentView; with any of them absent the calls below hit a null reference.
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		// Both right-hand controls start hidden; a subclass that needs one must make it visible
		// after this call.
		tv_right.setVisibility(View.GONE);
		ivRight.setVisibility(View.GONE);
		tv_title.setText(title);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	public void startLocation() {
		locationManager.startLocation();	
	}
	
	public void stopLocation() {
		locationManager.stopLocation();
	}
	
	public String getLatitude() {
		
		return locationManager.getLatitude();
	}
	
	public String getLongitude() {
		return locationManager.getLongitude();
	}

	/**
	 * Called before a request: when offline it shows an error dialog, closes the loading dialog if
	 * it is open, and throws so the caller abandons the request.
	 */
	public void checkNetWork() throws DalmevioNetworkDisableException {
		if (!netWorkUtil.isNetConnected()) {
			NetTool.showExceptionDialog(this, "网络连接异常");
			if (dialog.isShowing())
				dialog.dismiss();
			throw new DalmevioNetworkDisableException();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
		baseUri = sharedPreferences.getString("baseuri", "");
		// The main address defaults to the current baseuri, while the alternate one defaults to
		// empty.
		String baseurlA = sharedPreferences.getString("baseuriA", baseUri);
		String baseurlB = sharedPreferences.getString("baseuriB", "");
		// Rewrites "baseuri" to the main or the alternate address and copies the choice into
		// Global.isChangeApp, which later activities read in onCreate.
		if (isMainAPP) {
			Global.isChangeApp = false;
			sharedPreferences.edit().putString("baseuri", baseurlA).commit();
		} else {
			Global.isChangeApp = true;
			sharedPreferences.edit().putString("baseuri", baseurlB).commit();
		}

		// Reloads after the rewrite so the fields hold the address just chosen.
		initSharePrefrence();
		// While Global.Back_Top is set, every resumed activity not marked isTop finishes, so the
		// stack unwinds down to the first isTop one.
		if(Global.Back_Top&&!isTop){
			finish();
		}else{
			// Otherwise each resume uses up one step of Global.Back_Index and finishes while steps
			// remain: starting at 3, the first resume drops it to 2 and finishes, the next to 1
			// and finishes, and the third to 0 and stays. Normal resumes push it below zero, where
			// it never triggers.
			Global.Back_Index--;
			if(Global.Back_Index>0){
				finish();
			}
		}
		 // Umeng session tracking; paired with MobclickAgent.onPause in onPause.
		 MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public DistrictEntity getBaseCommunity() {
		return entity_community;
	}

	public DepartmentUserEntity getBaseDepartment() {
		return entity_department;
	}

	public BaseConfigListEntity getBaseConfig() {
		return listEntity;
	}

	/**
	 * Expects JSON with an optional "version" object holding community, config and department
	 * stamps; an absent or empty object does nothing, and content that fails to parse is shown in
	 * an error dialog.
	 */
	public void checkVersion(String content) {
		try {
			JSONObject object_version = new JSONObject(content).optJSONObject("version");
			if (object_version != null && object_version.length() > 0) {
				String community = object_version.optString("community");
				String config = object_version.optString("config");
				String department = object_version.optString("department");
				// 判断是否需要更新基础数据
				SharedPreferences sp = getSharedPreferences(Utils.dealBaseUri(baseUri), Context.MODE_PRIVATE);
				String communitys = sp.getString("community", null);
				String configs = sp.getString("config", null);
				String departments = sp.getString("department", null);
				// A missing stored stamp, or one that differs from the server's, triggers a
				// refetch: with a stored config of "5" and a reply of "6", getConfigData("6")
				// runs, and its success handler stores "6" so the next check skips it.
				if (IsNullOrEmpty.isEmpty(communitys) || !communitys.equals(community)) {
					getCommunity(community);

				}
				if (IsNullOrEmpty.isEmpty(configs) || !configs.equals(config)) {
					getConfigData(config);
				}

				if (IsNullOrEmpty.isEmpty(departments) || !departments.equals(department)) {
					getDepartment(department);

				}
			}
		} catch (JSONException e) {
			NetTool.showExceptionDialog(this, content);
		}
	}

	public void loginoutIm() {
		// Unlike loginoutMeIm, this always calls logout, passing false, and finishes the activity
		// only when logout succeeds.
		EallEMHelper.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// The failure toast is posted through runOnUiThread so it is shown on the UI
				// thread whatever thread the callback runs on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BaseActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears InputActivity's static picture state whenever any subclass is destroyed, so a
		// later screen does not see it.
		InputActivity.isPic = false;
		InputActivity.imagevalues = null;
		super.onDestroy();
	}

	private void getCommunity(final String community) {
		// All three fetchers follow one pattern: start request type 4097 on the shared
		// OkhttpFactory instance with no parameters, store the reply's "data" field and the new
		// stamp in the per-server cache on success, and on failure close the loading dialog and
		// show the message.
		NetworkFactory factory = OkhttpFactory.getInstance();
		SuccessfulCallback successfulCallback = new SuccessfulCallback() {

			@Override
			public void success(String str) {
				if (str != null) {
					String content;
					try {
						content = new JSONObject(str).optString("data");
						// 区域
						SharedPreferences sp = getSharedPreferences(Utils.dealBaseUri(baseUri), Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("district", content);
						// The stamp is saved in the same commit as its data, so a stamp is only
						// recorded when its data was stored too.
						edit.putString("community", community);
						edit.commit();
					} catch (JSONException e) {
						// A malformed body leaves both keys untouched, so the next checkVersion
						// fetches again.
						e.printStackTrace();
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
				NetTool.showExceptionDialog(BaseActivity.this, str);
			}
		};
		try {
			factory.start(4097, urlManager.getArea(), null, successfulCallback, failCallback);
		Log.i(TAG, urlManager.getArea());
		} catch (DalmevioNetworkDisableException e) {
			// Raised when the network layer finds no connection; the user sees its message in a
			// dialog.
			NetTool.showExceptionDialog(this, e.getMessage());
			e.printStackTrace();
		}
	}

	private void getDepartment(final String department) {
		NetworkFactory factory = OkhttpFactory.getInstance();
		SuccessfulCallback successfulCallback = new SuccessfulCallback() {

			@Override
			public void success(String str) {
				if (str != null) {
					String content = null;
					try {
						content = new JSONObject(str).optString("data");
						
						
						// 基础数据更新
						SharedPreferences sp = getSharedPreferences(Utils.dealBaseUri(baseUri), Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						
						// Department data is cached under "userinfo", while "department" holds
						// only its stamp.
						edit.putString("userinfo", content);
						edit.putString("department", department);
						edit.commit();
					} catch (JSONException e1) {
						e1.printStackTrace();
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
				NetTool.showExceptionDialog(BaseActivity.this, str);
			}
		};
		try {
			factory.start(4097, urlManager.getDepartment(), null, successfulCallback, failCallback);
			Log.i(TAG, urlManager.getDepartment());
		} catch (DalmevioNetworkDisableException e) {
			NetTool.showExceptionDialog(this, e.getMessage());
			e.printStackTrace();
		}
	}

	private void getConfigData(final String config) {
		NetworkFactory factory = OkhttpFactory.getInstance();
		SuccessfulCallback successfulCallback = new SuccessfulCallback() {

			@Override
			public void success(String str) {

				if (str != null) {

					// 隐藏加载框
					dialog.dismiss();
					try {
						String content = new JSONObject(str).optString("data");

						SharedPreferences sp = getSharedPreferences(Utils.dealBaseUri(baseUri), Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						// Cached under "baseconfig", while "config" holds its stamp.
						edit.putString("baseconfig", content);
						edit.putString("config", config);
						edit.commit();
					} catch (JSONException e1) {
						e1.printStackTrace();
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
				NetTool.showExceptionDialog(BaseActivity.this, str);
			}
		};
		try {
			factory.start(4097, urlManager.getBaseConfig(), null, successfulCallback, failCallback);
			Log.i(TAG, urlManager.getBaseConfig());
		} catch (DalmevioNetworkDisableException e) {
			NetTool.showExceptionDialog(this, e.getMessage());

			e.printStackTrace();
		}
	}

	public void initImageLoader(Context mContext) {
		// Images fade in over 1000 ms, are not kept in memory by default but are cached on disk,
		// and are decoded as RGB_565 (2 bytes per pixel rather than 4 for ARGB_8888) and
		// subsampled by whole-number factors.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		// Two loader threads in LIFO order, so the most recently requested images load first; the
		// disk cache has no size limit, sits under the Dalmevio/JingJiRen cache directory with MD5
		// file names, and downloads go through AuthImageDownloader built with this activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).memoryCacheSize(1024 * 1024).memoryCacheSizePercentage(13)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(2).discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(mContext, "Dalmevio/JingJiRen"))).imageDownloader(new AuthImageDownloader(BaseActivity.this)).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

}
