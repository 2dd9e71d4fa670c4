/*
 * Wraps View.postOnAnimation so the API 16 call sits behind one static method.
 */
package com.quaterel.apps.clinicservice.easemob.chatui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
