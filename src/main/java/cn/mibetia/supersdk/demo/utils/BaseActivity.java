package cn.mibetia.supersdk.demo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.Toast;

/**
 * Shared helpers of the demo's screens.
 */
public class BaseActivity extends Activity {

    /**
     * SDK callbacks may arrive off the UI thread, so the toast is posted to it.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showOneBtnDialog(String title, String message, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, listener).create().show();
    }

    /**
     * Ends this screen. The host's process is left alone.
     */
    public void exitGame() {
        finish();
    }
}
