// Stand-in for the game SDK (not served by any registry): only what the demo calls. Its
// sign-in, billing and analytics service is not rebuilt: accounts are generated ids kept in
// memory, billing answers unpaid unless a test sets it paid, and data is only logged.
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class SuperPlatform {
    private static final String TAG = "SuperPlatform";
    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private final String uuid = UUID.randomUUID().toString();
    private final String oaid = UUID.randomUUID().toString();
    private InitInfo initInfo;
    private SuperLoginListener loginListener;
    private SuperLogin account;
    private boolean billingPaid;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * A test's own call: whether billing answers paid. It answers unpaid until this is set.
     */
    public void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /**
     * Starts afresh: nobody is signed in, and the parameters are kept only when none is empty.
     */
    public void init(Activity activity, InitInfo info, SuperInitListener listener) {
        initInfo = null;
        account = null;
        if (TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.signKey) || TextUtils.isEmpty(info.packetId)) {
            listener.onFail("appId, signKey and packetId are required");
            return;
        }
        initInfo = info;
        listener.onSuccess();
    }

    public String getAppId(Context context) {
        return null == initInfo ? null : initInfo.appId;
    }

    public void login(Activity activity, SuperLoginListener listener) {
        loginListener = listener;
        if (null == initInfo) {
            listener.onLoginFail("not initialized");
            return;
        }
        account = new SuperLogin(UUID.randomUUID().toString());
        listener.onLoginSuccess(account);
    }

    public void switchAccount(Activity activity) {
        if (null == loginListener) {
            return;
        }
        if (null == account) {
            loginListener.onNoticeGameToSwitchAccount();
            return;
        }
        account = new SuperLogin(UUID.randomUUID().toString());
        loginListener.onSwitchAccountSuccess(account);
    }

    public String getTpUid() {
        return null == account ? null : account.getOpenId();
    }

    public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
        Log.i(TAG, "pay " + info);
        if (null == account) {
            listener.onFail("not logged in");
        } else if (billingPaid) {
            listener.onComplete();
        } else {
            listener.onFail("unpaid");
        }
    }

    public void checkBindReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        reward("bind", roleId, serverId, listener);
    }

    public void checkAuthReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        reward("auth", roleId, serverId, listener);
    }

    private void reward(String kind, String roleId, String serverId, SuperRewardListener listener) {
        if (null == account) {
            listener.onFail("not logged in");
        } else {
            listener.onCompleted(kind, roleId + "@" + serverId);
        }
    }

    public void collectData(Activity activity, CollectInfo info) {
        Log.i(TAG, "collectData " + info);
    }

    public void enterPlatform(Activity activity) {
        Log.i(TAG, "enterPlatform");
    }

    public String getSdkUUID() {
        return uuid;
    }

    public String getOAID(Context context) {
        return oaid;
    }

    /**
     * This SDK has no exit dialog of its own, so the game shows its own.
     */
    public void logout(Activity activity, SuperLogoutListener listener) {
        listener.onGamePopExitDialog();
    }

    public void exit(Activity activity) {
        account = null;
        Log.i(TAG, "exit");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
    }
}
