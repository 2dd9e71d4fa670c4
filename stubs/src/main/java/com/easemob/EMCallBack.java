// Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves: the callback of
// an SDK call (log in, log out, send). Here every callback comes from the stand-in's own worker
// thread, never the main thread, as with the real SDK: UI work must be posted to the main thread.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    /** code is one of EMError's codes; message says what went wrong. */
    void onError(int code, String message);

    /** progress is 0..100. The in-process stand-in never reports progress. */
    void onProgress(int progress, String status);
}
