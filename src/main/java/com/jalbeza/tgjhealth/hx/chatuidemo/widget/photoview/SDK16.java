/*
 * Forwards to View.postOnAnimation, an API 16 call that runs the runnable on the next animation
 * frame.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
