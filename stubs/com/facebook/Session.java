/*
 * Stand-in for the Facebook Android SDK 3's Session. Facebook's sign-in can't be reached here,
 * so no session ever opens by itself: only open(GraphUser), a test's own call playing the
 * signed-in service, opens the active session with that profile and tells the callbacks.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /**
     * One static list shared by all sessions, whereas the SDK keeps callbacks per session through
     * addCallback.
     */
    static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    private SessionState state = SessionState.CREATED;
    final GraphUser user;

    private Session(GraphUser user) {
        this.user = user;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Opens the active session for the given profile. */
    public static Session open(GraphUser user) {
        activeSession = new Session(user);
        activeSession.setState(SessionState.OPENED);
        return activeSession;
    }

    public void close() {
        setState(SessionState.CLOSED);
    }

    private void setState(SessionState state) {
        this.state = state;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    public SessionState getState() {
        return state;
    }
}
