package com.dalmevio.chow.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's side of the IM client: signs out and keeps the signed-in user's name, nick name and avatar.
 */
public class EallEMHelper {
    private static EallEMHelper instance;
    private final ProfileManager profileManager = new ProfileManager();
    private String currentUserName;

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
