// Stands in for the Hyphenate IM SDK (not published): told of each message that arrives for the signed-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

public interface EMMessageListener {
    /** Called on the thread that delivered the message. */
    void onMessageReceived(EMMessage message);
}
