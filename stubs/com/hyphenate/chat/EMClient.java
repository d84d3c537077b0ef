// Stands in for the Hyphenate IM SDK (not published): an in-process IM client and service; the backend
// creates the accounts, sign-in checks the password and answers at once, as there is no IM server to ask.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMClient {
    private static EMClient instance;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private volatile String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.length() == 0) {
            callBack.onError(101, "invalid user name");
            return;
        }
        if (!accounts.containsKey(user)) {
            callBack.onError(204, "user not found");
            return;
        }
        if (!accounts.get(user).equals(password)) {
            callBack.onError(202, "invalid password");
            return;
        }
        currentUser = user;
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Registers user with password (the app's backend does it for its users). */
    public void createAccount(String user, String password) {
        accounts.put(user, password);
    }
}
