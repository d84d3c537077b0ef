// Stands in for the Hyphenate IM SDK (not published): an in-process message store; a message to the
// signed-in user reaches the registered listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    /** The messages are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** Sends text from the signed-in user to user `to`; false when nobody is signed in. */
    public boolean sendTextMessage(String to, String text) {
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            return false;
        }
        deliverTextMessage(from, to, text);
        return true;
    }

    /** A message from one user to another reaches the service; listeners hear of it when `to` is signed in. */
    public void deliverTextMessage(String from, String to, String text) {
        EMMessage message = new EMMessage(from, to, text);
        synchronized (messages) {
            messages.add(message);
        }
        if (to != null && to.equals(EMClient.getInstance().getCurrentUser())) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(message);
            }
        }
    }

    /** The messages between the signed-in user and user, oldest first. */
    public List<EMMessage> getConversation(String user) {
        String me = EMClient.getInstance().getCurrentUser();
        List<EMMessage> conversation = new ArrayList<EMMessage>();
        synchronized (messages) {
            for (EMMessage m : messages) {
                if ((same(m.getFrom(), me) && same(m.getTo(), user)) || (same(m.getFrom(), user) && same(m.getTo(), me))) {
                    conversation.add(m);
                }
            }
        }
        return conversation;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }
}
