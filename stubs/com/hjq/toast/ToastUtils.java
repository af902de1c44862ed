package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the ToastUtils library, which no registry here serves: the members the app calls,
 * handing on to android.widget.Toast.
 */
public final class ToastUtils {

    private static Application sApplication;
    private static int sGravity;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(CharSequence text) {
        Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        if (sGravity != 0) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        }
        toast.show();
    }
}
