/*
 * Drives a test session of the SuperPlatform SDK: it reads app id, sign key, packet id and debug
 * mode from the launch intent or saved state, initialises the SDK, and lets buttons trigger login,
 * account switch, payment, data collection, reward checks, id dialogs and exit. Successful init
 * shows the login button. Login or switch callbacks store a text summary in mInfo and run a
 * one-second simulated load before showing it. Lifecycle, focus, new-intent, result and permission
 * callbacks are forwarded to the SDK after super, and view updates go through runOnUiThread so SDK
 * callbacks can call them directly.
 */
package cn.mibetia.supersdk.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.demo.utils.BaseActivity;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperRewardListener;

import com.ehearts.shendu.ewan.R;

import java.util.HashMap;
import java.util.Map;

public class OwnActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Ewan_Demo_OwnActivity";

    /**
     * Extra and saved-state keys: WelcomeActivity writes them into the launch intent, and
     * onSaveInstanceState writes them into the bundle that initData reads back.
     */
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SIGN_KEY = "SIGN_KEY";
    public static final String KEY_PACKET_ID = "PACKET_ID";
    public static final String KEY_DEBUG_MODE = "DEBUG_MODE";
    private String mAppId;
    private String mSignKey;
    private String mPacketId;
    private int mDebugMode;
    /**
     * Summary built by getInfoContent on login or switch. It is set to null when the SDK asks the
     * game to switch account, and it reaches infoTv only when the delayed step in showUserView
     * fires.
     */
    private String mInfo;
    private View containerView;
    private View loadingView;
    private TextView infoTv;
    private TextView titleTv;
    private Button loginBtn;
    private EditText priceEt;

    // --------------------- 生命周期 ---------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_before_game);

        // initData must run first because doSDKInit, reached from initEvents, copies the four
        // fields into InitInfo. initViews must also come before initEvents, since the init success
        // callback touches loginBtn and the other views.
        initData(savedInstanceState);
        initViews();
        initEvents();
    }

    /**
     * Saved state takes priority over the launch intent, so a recreated activity keeps the values
     * it started with. A missing debug mode becomes WelcomeActivity.DEBUG_MODE_FORMAL.
     */
    private void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mAppId = savedInstanceState.getString(KEY_APP_ID);
            mSignKey = savedInstanceState.getString(KEY_SIGN_KEY);
            mPacketId = savedInstanceState.getString(KEY_PACKET_ID);
            mDebugMode = savedInstanceState.getInt(KEY_DEBUG_MODE, WelcomeActivity.DEBUG_MODE_FORMAL);
        } else {
            mAppId = getIntent().getStringExtra(KEY_APP_ID);
            mSignKey = getIntent().getStringExtra(KEY_SIGN_KEY);
            mPacketId = getIntent().getStringExtra(KEY_PACKET_ID);
            mDebugMode = getIntent().getIntExtra(KEY_DEBUG_MODE, WelcomeActivity.DEBUG_MODE_FORMAL);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Mirrors the bundle branch of initData key for key, so a recreated activity initialises
        // the SDK with the same values.
        outState.putString(KEY_APP_ID, mAppId);
        outState.putString(KEY_SIGN_KEY, mSignKey);
        outState.putString(KEY_PACKET_ID, mPacketId);
        outState.putInt(KEY_DEBUG_MODE, mDebugMode);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        containerView = findViewById(R.id.cw_activity_recharge_done_icon_layout);
        loadingView = findViewById(R.id.ewan_supersdk_activity_login_areaid_tv);
        titleTv = findViewById(R.id.fill);

        infoTv = findViewById(R.id.end_padder);
        infoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down or moving on the info text, the parent is told not to intercept,
        // so the gesture scrolls the text instead of being taken by the parent; ACTION_UP hands
        // interception back.
        infoTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the TextView's
                // ScrollingMovementMethod still receives it and scrolls.
                return false;
            }
        });
        priceEt = findViewById(R.id.ewan_supersdk_activity_login_username_et);

        loginBtn = findViewById(R.id.ewan_supersdk_activity_login_btn_layout);
        loginBtn.setOnClickListener(this);

        findViewById(R.id.fill_horizontal).setOnClickListener(this);
        findViewById(R.id.ewan_supersdk_activity_switch_accout_btn).setOnClickListener(this);
        findViewById(R.id.ewan_supersdk_activity_login_tip_layout).setOnClickListener(this);

        findViewById(R.id.chains).setOnClickListener(this);
        findViewById(R.id.chronometer).setOnClickListener(this);
        findViewById(R.id.clip_vertical).setOnClickListener(this);
        findViewById(R.id.clip_horizontal).setOnClickListener(this);
        findViewById(R.id.center_vertical).setOnClickListener(this);
        findViewById(R.id.forever).setOnClickListener(this);
        findViewById(R.id.end).setOnClickListener(this);
        findViewById(R.id.fill_vertical).setOnClickListener(this);

        findViewById(R.id.ewan_supersdk_activity_login_center_btn).setOnClickListener(this);
    }

    private void initEvents() {
        // The SDK's onCreate hook is called before init, in the same activity-first order as the
        // lifecycle forwarding further down.
        SuperPlatform.getInstance().onCreate(this);
        doSDKInit();
    }

    /**
     * demo SDK初始化
     */
    private void doSDKInit() {
        // 初始化参数
        InitInfo initInfo = new InitInfo();
        // Values are passed exactly as read, with no emptiness check; a null or empty id reaches
        // InitInfo unchanged.
        initInfo.setAppId(mAppId);
        initInfo.setSignKey(mSignKey);
        initInfo.setPacketId(mPacketId);
        initInfo.setDebugMode(mDebugMode);

        // 初始化
        SuperPlatform.getInstance().init(this, initInfo, new SuperInitListener() {
            @Override
            public void onSuccess() {
                showToast("Demo:初始化成功！AppId: " + SuperPlatform.getInstance().getAppId(OwnActivity.this));
                // Only success reveals the login button, through showLoginViews. On failure a
                // toast is the only effect, and the views stay as the layout set them.
                showLoginViews();
            }

            @Override
            public void onFail(String msg) {
                showToast("Demo:初始化失败: " + msg);
            }
        });
    }

    /**
     * demo SDK 登录
     */
    protected void doSDKLogin() {
        SuperPlatform.getInstance().login(this, new SuperLoginListener() {
            /**
             * 登录成功回调
             */
            @Override
            public void onLoginSuccess(final SuperLogin superLogin) {
                // mInfo is filled before showUserView is called, so the delayed runnable there
                // finds the new summary.
                mInfo = getInfoContent(superLogin);
                showToast("Demo:登入成功\n加载数据角色！");
                showUserView(false);
            }

            @Override
            public void onLoginFail(String msg) {
                showToast("Demo:登入失败 msg = " + msg);
            }

            /**
             * 登录取消，比如点取消按钮后回调
             */
            @Override
            public void onLoginCancel() {
                showToast("Demo:取消登入");
            }

            /**
             * 通知游戏弹回游戏的登录页面
             */
            @Override
            public void onNoticeGameToSwitchAccount() {
                // Clearing mInfo and returning to the login views drops the old account's summary;
                // the next login or switch rebuilds it.
                mInfo = null;
                showToast("Demo:游戏弹出登入页面");
                showLoginViews();
            }

            /**
             * 切换账号成功
             */
            @Override
            public void onSwitchAccountSuccess(final SuperLogin superLogin) {
                mInfo = getInfoContent(superLogin);
                showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
                // Passing true only changes the loading title to the reload wording; the rest of
                // the flow matches a normal login.
                showUserView(true);
            }
        });
    }

    // demo SDK 支付
    private void doSDKPay() {
        int price;
        try {
            // Text that is empty, non-numeric or outside int range throws and falls back to 0,
            // which is rejected below along with negative values. For example, "abc" or
            // "3000000000" ends at the toast, while "6" goes on to pay.
            price = Integer.parseInt(priceEt.getText().toString());
        } catch (Exception e) {
            price = 0;
        }
        if (price <= 0) {
            showToast("支付金额");
            return;
        }
        PayInfo info = getPayInfo(price);
        SuperPlatform.getInstance().pay(this, info, new SuperPayListener() {
            @Override
            public void onComplete() {
                showToast("Demo:支付完成！");
            }

            @Override
            public void onCancel() {
                showToast("Demo:取消支付！");
            }

            @Override
            public void onFail(String msg) {
                showToast("Demo:支付失败！");
            }
        });
    }

    private PayInfo getPayInfo(int price) {
        PayInfo info = new PayInfo();
        info.setPrice(price);// 角色支付的钱数
        // The server id and custom info are the same fixed values for every order; only price and
        // quantity vary.
        info.setServerId("1");// 支付的服务器id
        info.setProductName("元宝");// 游戏中的商品名
        // Quantity is always ten times the price: a price of 6 gives 60.
        info.setProductNumber(price * 10);// 该商品的数量
        // 厂商自定义的信息
        info.setCutsomInfo("20130412191122-001-001");
        return info;
    }

    /**
     * Maps the event type chosen in onClick to a CollectInfo. Every case shares the same server
     * and role strings; only the type, the numeric argument (0, 119 or 120) and the event text
     * differ. Any type outside 1 to 4 falls back to the login event.
     */
    private CollectInfo getCollectInfo(int type) {
        // A new map is created on each call, so the level-up timestamp never carries over into
        // later events.
        Map<String, String> ext = new HashMap<>();
        CollectInfo info;
        switch (type) {
            case 1:// 登录事件
                info = new CollectInfo(1, "1", "益玩测试服", "12000",
                        "superSdkDemo测试", 119, "role login", ext);
                break;
            case 2:// 创建角色
                info = new CollectInfo(2, "1", "益玩测试服", "12000",
                        "superSdkDemo测试", 0, "role create", ext);
                break;
            case 3:// 升级事件
                // Only the level-up event carries an extra: the current time in milliseconds under
                // lvuptime.
                ext.put("lvuptime", String.valueOf(System.currentTimeMillis()));
                info = new CollectInfo(3, "1", "益玩测试服", "12000",
                        "superSdkDemo测试", 120, "role level up", ext);
                break;
            case 4:// 退出事件
                info = new CollectInfo(4, "1", "益玩测试服", "12000",
                        "superSdkDemo测试", 120, "role exit", ext);
                break;
            default:
                info = new CollectInfo(1, "1", "益玩测试服", "12000",
                        "superSdkDemo测试", 119, "role login", ext);
                break;
        }
        return info;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {

            case R.id.ewan_supersdk_activity_login_btn_layout:
                doSDKLogin();
                break;
            // 进入渠道
            case R.id.fill_horizontal:
                SuperPlatform.getInstance().enterPlatform(this);
                break;
            // 切换账号
            case R.id.ewan_supersdk_activity_switch_accout_btn:
                SuperPlatform.getInstance().switchAccount(this);
                break;
            // 支付
            case R.id.ewan_supersdk_activity_login_tip_layout:
                doSDKPay();
                break;

            // 收集数据，创建角色时收集
            case R.id.chains:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(2));
                break;
            // 收集数据，登录游戏进入游戏时收集
            case R.id.chronometer:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(1));
                break;
            // 收集数据，退出游戏时收集
            case R.id.clip_horizontal:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(4));
                break;
            // 收集数据，角色升级时收集
            case R.id.clip_vertical:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(3));
                break;

            case R.id.center_vertical:// 账号绑定
                doSDKBindReward();
                break;
            case R.id.forever:// 上传认证
                doSDKVerifyReward();
                break;
            case R.id.end:// 退出游戏
                showExitDialog();
                break;

            case R.id.fill_vertical:
                // The UUID is read at click time, so the dialog shows whatever the SDK holds at
                // that moment; the listener passed in only dismisses the dialog.
                showOneBtnDialog("UUID", SuperPlatform.getInstance().getSdkUUID(), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case R.id.ewan_supersdk_activity_login_center_btn:
                showOneBtnDialog("OAID", SuperPlatform.getInstance().getOAID(this), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * 账号绑定
     */
    private void doSDKBindReward() {
        // Role and server ids are fixed strings. onCompleted ignores msg and data and shows only a
        // fixed toast.
        SuperPlatform.getInstance().checkBindReward(this, "角色Id", "服务器Id", new SuperRewardListener() {
            @Override
            public void onCompleted(String msg, String data) {
                showToast("绑定完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String msg) {
                showToast("绑定失败: " + msg);
            }
        });
    }

    /**
     * 用户认证
     */
    private void doSDKVerifyReward() {
        // Same shape as doSDKBindReward, but calls checkAuthReward.
        SuperPlatform.getInstance().checkAuthReward(this, "角色Id", "服务器Id", new SuperRewardListener() {
            @Override
            public void onCompleted(String msg, String data) {
                showToast("认证完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String msg) {
                showToast("认证失败: " + msg);
            }
        });
    }

    /**
     * 将当前Activity的焦点变化通知给SDK
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each forwarding override calls super first and then the matching SuperPlatform hook, so
        // the SDK sees the same lifecycle events as the activity.
        super.onWindowFocusChanged(hasFocus);
        SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SuperPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SuperPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SuperPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuperPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike WelcomeActivity, every result reaches both super and the SDK, with no check of
        // whether it was handled.
        SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SuperPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //---------------------------- 退出游戏 --------------------------

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always goes through the SDK logout flow.
        showExitDialog();
    }

    public void showExitDialog() {
        // The SDK decides who shows the exit prompt: onGamePopExitDialog asks the game to show its
        // own dialog, and onGameExit means leave at once. Both exit paths call SuperPlatform.exit
        // before exitGame.
        SuperPlatform.getInstance().logout(this, new SuperLogoutListener() {
            @Override
            public void onGamePopExitDialog() {
                // The dialog is not cancelable, so back or an outside tap cannot close it. Only
                // the two buttons close it, and only the confirm button exits.
                new AlertDialog.Builder(OwnActivity.this).setTitle("游戏自带退出框").setCancelable(false).setMessage("您确定要退出游戏吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SuperPlatform.getInstance().exit(OwnActivity.this);
                        exitGame();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onGameExit() {
                SuperPlatform.getInstance().exit(OwnActivity.this);
                exitGame();
            }
        });
    }

    //---------------------------- 账号数据 --------------------------
    private void showLoginViews() {
        // Login state: the login button is visible, the loading and container views are hidden,
        // and the info text is cleared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                containerView.setVisibility(View.GONE);
                hideInfoView();
            }
        });

    }

    /**
     * Shows loadingView and a title at once, then after 1000 ms swaps to containerView and the
     * info text. For example, a switch at t=0 shows the reload title until about t=1s.
     */
    private void showUserView(final boolean isSwitchAccount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.GONE);
                if (isSwitchAccount) {
                    titleTv.setText("模拟重新加载数据角色中，请稍候...");
                } else {
                    titleTv.setText("模拟加载数据角色中，请稍候...");
                }

                // The delayed step reads mInfo when it fires, not when it is posted, so any change
                // to mInfo during that second is what appears.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        containerView.setVisibility(View.VISIBLE);
                        showInfoView();
                    }
                }, 1000);
            }
        });

    }

    /**
     * A null login yields an empty string. Otherwise the summary has one line per value, mixing
     * SDK-wide ids read at call time with fields of this login. Mode shows mDebugMode as a number:
     * 0 for test and 1 for formal, per WelcomeActivity's constants.
     */
    private String getInfoContent(SuperLogin login) {
        if (null == login) {
            return "";
        }
        return "OAID: " +
                SuperPlatform.getInstance().getOAID(this) +
                "\n" +
                "UUID: " +
                SuperPlatform.getInstance().getSdkUUID() +
                "\n" +
                "AppId: " +
                SuperPlatform.getInstance().getAppId(this) +
                "\n" +
                "TpUid: " +
                SuperPlatform.getInstance().getTpUid() +
                "\n" +
                "Mode: " +
                mDebugMode +
                "\n" +
                "OpenId: " +
                login.getOpenId() +
                "\n" +
                "AreaId: " +
                login.getAreaId() +
                "\n" +
                "isAuth: " +
                login.isAuthenticated() +
                "\n" +
                "Birthday: " +
                login.getBirthday();
    }

    private void showInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread so it works whether it is called from the posted
                // runnable or from elsewhere.
                infoTv.setText(mInfo);
                infoTv.setVisibility(View.VISIBLE);
            }
        });

    }

    private void hideInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is cleared as well as hidden, so a stale summary is not kept in the
                // view.
                infoTv.setText("");
                infoTv.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
