/* Stand-in for the Facebook Android SDK 3's SessionState: the states a session passes through. */
package com.facebook;

public enum SessionState {
    /**
     * Lacks SDK states such as OPENING and CLOSED_LOGIN_FAILED.
     */
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
