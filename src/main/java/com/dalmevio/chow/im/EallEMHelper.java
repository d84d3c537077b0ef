package com.dalmevio.chow.im;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * The app's side of the IM client: signs out, keeps the signed-in user's name, nick name and avatar,
 * and marks the me tab's red dot when a message arrives.
 */
public class EallEMHelper {
    private static EallEMHelper instance;
    private final ProfileManager profileManager = new ProfileManager();
    private String currentUserName;
    private Context appContext;
    private EMMessageListener messageListener;

    public static synchronized EallEMHelper getInstance() {
        if (instance == null) {
            instance = new EallEMHelper();
        }
        return instance;
    }

    /** Signs out of IM and forgets the user's profile. */
    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        currentUserName = null;
        profileManager.nick = null;
        profileManager.avatar = null;
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    /**
     * Listens (once per process) for messages to the signed-in user: each sets "huanxin" in the
     * "redimg" preferences and sends "MineRedImgShow", which the me tab shows as its red dot.
     */
    public synchronized void listenForMessages(Context context) {
        appContext = context.getApplicationContext();
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(EMMessage message) {
                    appContext.getSharedPreferences("redimg", Context.MODE_PRIVATE).edit().putBoolean("huanxin", true).commit();
                    appContext.sendBroadcast(new Intent("MineRedImgShow"));
                }
            };
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
        }
    }

    public ProfileManager getUserProfileManager() {
        return profileManager;
    }

    public static class ProfileManager {
        private String nick;
        private String avatar;

        /** The signed-in IM user. */
        public CurrentUser getCurrentUserInfo() {
            return new CurrentUser(EMClient.getInstance().getCurrentUser());
        }

        /** The signed-in user's nick name, or null. */
        public String getCurrentUserNick() {
            return nick;
        }

        public void setCurrentUserNick(String nick) {
            this.nick = nick;
        }

        public void updateCurrentUserNickName(String nick) {
            this.nick = nick;
        }

        public void setCurrentUserAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    public static class CurrentUser {
        private final String username;

        CurrentUser(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }
}
