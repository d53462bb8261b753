// Stand-in for Crosswalk's HTTP auth handler (the renderer is not here): keeps the answer.
package org.xwalk.core.internal;

public class XWalkHttpAuthHandlerInternal {
    private String username;
    private String password;
    private boolean cancelled;

    public void proceed(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void cancel() {
        cancelled = true;
    }
}
