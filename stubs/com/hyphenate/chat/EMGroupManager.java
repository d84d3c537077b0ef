// Stands in for the Hyphenate IM SDK (not published): groups; this in-process stand-in keeps none.
package com.hyphenate.chat;

public class EMGroupManager {
    /** There is no server to load groups from, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
