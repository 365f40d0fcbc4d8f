// Stand-in for the log bubble library (not served by any registry): only what the demo calls.
// The bubble is a small floating "LOG" label over the app.
package com.ew.logbubble;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class LogBubble {
    private static final int REQUEST_OVERLAY = 0x10B;

    public LogBubble(Application application) {
        TextView bubble = new TextView(application);
        bubble.setText("LOG");
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setPadding(16, 8, 16, 8);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).addView(bubble, params);
    }

    public static boolean canShowBubble(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void gotoSetting(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), REQUEST_OVERLAY);
    }

    /**
     * True for the overlay request alone; the bubble shows once the permission holds.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OVERLAY) {
            return false;
        }
        if (canShowBubble(activity)) {
            new LogBubble(activity.getApplication());
        }
        return true;
    }
}
