// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: the error codes
// that the stand-in hands to EMCallBack.onError. The values are the stand-in's own.
package com.easemob;

public final class EMError {

    /** Log in with an empty user name or password. */
    public static final int INVALID_USER_NAME_OR_PASSWORD = 101;

    /** A call that needs a logged-in user (send) made while nobody is logged in. */
    public static final int NOT_LOGGED_IN = 201;

    /** A message that can't be sent (no receiver, no text). */
    public static final int INVALID_MESSAGE = 301;

    private EMError() {
    }
}
