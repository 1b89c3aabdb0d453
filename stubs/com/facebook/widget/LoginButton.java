/*
 * Stand-in for the Facebook Android SDK 3's LoginButton: a plain button that opens nothing,
 * since Facebook's sign-in can't be reached here.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the SDK button requests these permissions at sign-in.
     */
    public void setReadPermissions(List<String> permissions) {
    }
}
