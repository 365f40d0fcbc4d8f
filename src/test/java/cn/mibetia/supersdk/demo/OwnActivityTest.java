/*
 * Drives OwnActivity under Robolectric through the real entry path: launch WelcomeActivity, choose
 * custom parameters, type an app id, click Enter, and build OwnActivity from the intent that was
 * started. The tests check toasts, view visibility, the account summary text and the lines logged
 * under tag "SuperPlatform" by the SDK singleton. SuperPlatform.getInstance() returns one shared
 * object, so its account and billing flag outlive a single activity. Delayed steps such as role
 * loading finish only after the main looper's clock is advanced by 1000 ms.
 */
package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.ehearts.shendu.ewan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen, entered from the launch screen as a user enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnActivityTest {

    /**
     * Puts the singleton's billing flag back to unpaid after each test, so a test that set it paid
     * cannot make another test's pay succeed.
     */
    @After
    public void unpaid() {
        SuperPlatform.getInstance().setBillingPaid(false);
    }

    /**
     * Returns the controller, not the activity, so a caller can drive further lifecycle steps.
     * setup() takes the activity through create, start and resume.
     */
    private static ActivityController<OwnActivity> enter(String appId) {
        WelcomeActivity welcome = WelcomeActivityTest.launch();
        // Custom parameters must be checked before typing the id. WelcomeActivityTest shows that
        // only this choice enables the app id field.
        WelcomeActivityTest.checkInitParams(welcome, R.id.ewan_supersdk_activity_login_info_layout);
        ((EditText) welcome.findViewById(R.id.center_horizontal)).setText(appId);
        return Robolectric.buildActivity(OwnActivity.class, WelcomeActivityTest.enter(welcome)).setup();
    }

    /**
     * Logs in with "app1" and waits out the delayed role loading, so the account panel is showing
     * when this returns.
     */
    private static OwnActivity loggedIn() {
        OwnActivity activity = enter("app1").get();
        click(activity, R.id.ewan_supersdk_activity_login_btn_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    private static void click(OwnActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static boolean shown(OwnActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The summary holds lines such as "OAID: …", "UUID: …" and "AppId: app1".
     * switchAccountReplacesInfoOrReturnsToLogin shows it cleared to "" when the game goes back to
     * login.
     */
    private static String info(OwnActivity activity) {
        return ((TextView) activity.findViewById(R.id.end_padder)).getText().toString();
    }

    /**
     * ShadowLog keeps every entry of the test, lifecycle calls included, so callers search the
     * list with indexOf or contains and never use fixed positions.
     */
    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperPlatform")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initToastsTheAppIdAndShowsLogin() {
        OwnActivity activity = enter("app1").get();
        assertEquals("Demo:初始化成功！AppId: app1", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.ewan_supersdk_activity_login_btn_layout));
    }

    /**
     * SuperPlatform.init rejects an empty appId, so no login button is shown. performClick still
     * fires on the hidden view. login then fails because init never stored its parameters.
     */
    @Test
    public void initWithEmptyAppIdFailsAndLoginThenFails() {
        OwnActivity activity = enter("").get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Demo:初始化失败: "));
        assertFalse(shown(activity, R.id.ewan_supersdk_activity_login_btn_layout));
        click(activity, R.id.ewan_supersdk_activity_login_btn_layout);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Demo:登入失败 msg = "));
    }

    /**
     * Right after the click, the loading view and its text show and the account panel is still
     * hidden. After 1000 ms on the looper the two swap.
     */
    @Test
    public void loginShowsLoadingThenAccountInfo() {
        OwnActivity activity = enter("app1").get();
        click(activity, R.id.ewan_supersdk_activity_login_btn_layout);
        assertEquals("Demo:登入成功\n加载数据角色！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.ewan_supersdk_activity_login_areaid_tv));
        assertEquals("模拟加载数据角色中，请稍候...", ((TextView) activity.findViewById(R.id.fill)).getText().toString());
        assertFalse(shown(activity, R.id.cw_activity_recharge_done_icon_layout));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(activity, R.id.cw_activity_recharge_done_icon_layout));
        assertFalse(shown(activity, R.id.ewan_supersdk_activity_login_areaid_tv));
        SuperPlatform sdk = SuperPlatform.getInstance();
        // The prefix is pinned only up to "AreaId: " because the area id text is not fixed here.
        // OpenId must equal getTpUid(), which is the open id of the account from the last login.
        // Mode 0 is the test-environment debug mode that Enter passes by default.
        assertTrue(info(activity).startsWith("OAID: " + sdk.getOAID(activity) + "\nUUID: " + sdk.getSdkUUID()
                + "\nAppId: app1\nTpUid: " + sdk.getTpUid() + "\nMode: 0\nOpenId: " + sdk.getTpUid() + "\nAreaId: "));
        // contains, not a fixed string, because the unpinned area id comes before these fields.
        assertTrue(info(activity).contains("\nisAuth: false\nBirthday: "));
    }

    /**
     * With an account signed in, switchAccount makes a new account with a fresh random open id.
     * With none, it calls onNoticeGameToSwitchAccount, and the screen must return to its login
     * state.
     */
    @Test
    public void switchAccountReplacesInfoOrReturnsToLogin() {
        OwnActivity activity = loggedIn();
        String first = info(activity);
        click(activity, R.id.ewan_supersdk_activity_switch_accout_btn);
        assertEquals("模拟重新加载数据角色中，请稍候...", ((TextView) activity.findViewById(R.id.fill)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Holds because each switch draws a new random UUID, so the OpenId line changes.
        assertNotEquals(first, info(activity));
        assertTrue(info(activity).contains("OpenId: " + SuperPlatform.getInstance().getTpUid()));

        // Calls the singleton directly to clear the account without finishing the activity. The
        // next switch then takes the no-account branch.
        SuperPlatform.getInstance().exit(activity);
        click(activity, R.id.ewan_supersdk_activity_switch_accout_btn);
        assertEquals("Demo:游戏弹出登入页面", ShadowToast.getTextOfLatestToast());
        assertEquals("", info(activity));
        assertTrue(shown(activity, R.id.ewan_supersdk_activity_login_btn_layout));
        assertFalse(shown(activity, R.id.cw_activity_recharge_done_icon_layout));
    }

    /**
     * The buttons are clicked in this order, and the four collectData lines must follow
     * "enterPlatform" in the same order. Each line has the CollectInfo.toString form "type=…
     * server=id/name role=id/name level=… extra ext={…}". indexOf takes the first "enterPlatform",
     * so one enterPlatform click is assumed.
     */
    @Test
    public void enterPlatformAndCollectDataReachTheSdk() {
        OwnActivity activity = loggedIn();
        for (int id : new int[]{R.id.fill_horizontal, R.id.chains, R.id.chronometer, R.id.clip_vertical, R.id.clip_horizontal}) {
            click(activity, id);
        }
        List<String> log = sdkLog();
        int at = log.indexOf("enterPlatform");
        assertTrue(at >= 0);
        assertTrue(log.get(at + 1).startsWith("collectData type=2 server=1/益玩测试服 role=12000/superSdkDemo测试 level=0 role create"));
        assertTrue(log.get(at + 2).startsWith("collectData type=1 ") && log.get(at + 2).contains("level=119 role login"));
        // A line such as "collectData type=3 server=1/益玩测试服 role=12000/superSdkDemo测试 level=120
        // role level up ext={lvuptime=42}" matches. The value must be digits only.
        assertTrue(log.get(at + 3).matches("collectData type=3 .*level=120 role level up ext=\\{lvuptime=\\d+}"));
        assertTrue(log.get(at + 4).startsWith("collectData type=4 ") && log.get(at + 4).contains("role exit ext={}"));
    }

    /**
     * "abc" is not a number and "0" is zero; both are refused with the amount prompt toast.
     * SuperPlatform.pay logs every call before anything else, so no line starting with "pay"
     * proves the SDK was never reached.
     */
    @Test
    public void payRejectsBadAmountsWithoutReachingTheSdk() {
        OwnActivity activity = loggedIn();
        for (String amount : new String[]{"abc", "0"}) {
            ((EditText) activity.findViewById(R.id.ewan_supersdk_activity_login_username_et)).setText(amount);
            click(activity, R.id.ewan_supersdk_activity_login_tip_layout);
            assertEquals("支付金额", ShadowToast.getTextOfLatestToast());
        }
        for (String line : sdkLog()) {
            assertFalse(line.startsWith("pay"));
        }
    }

    @Test
    public void payIsUnpaidUntilBillingIsSetPaid() {
        OwnActivity activity = loggedIn();
        ((EditText) activity.findViewById(R.id.ewan_supersdk_activity_login_username_et)).setText("6");
        click(activity, R.id.ewan_supersdk_activity_login_tip_layout);
        assertEquals("Demo:支付失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(sdkLog().contains("pay price=6 serverId=1 product=元宝 x60 custom=20130412191122-001-001"));

        SuperPlatform.getInstance().setBillingPaid(true);
        click(activity, R.id.ewan_supersdk_activity_login_tip_layout);
        assertEquals("Demo:支付完成！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both checks need a signed-in account. Here they complete, and the toasts show fixed text,
     * not the kind or role@server that the SDK passes back.
     */
    @Test
    public void rewardsComplete() {
        OwnActivity activity = loggedIn();
        click(activity, R.id.center_vertical);
        assertEquals("绑定完成: 具体结果请以服务端通知为准", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.forever);
        assertEquals("认证完成: 具体结果请以服务端通知为准", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Needs no login. The UUID and OAID are random per singleton but fixed for its life, so the
     * dialogs are compared with the getters and not with literals.
     */
    @Test
    public void idDialogsShowUuidAndOaid() {
        OwnActivity activity = enter("app1").get();
        click(activity, R.id.fill_vertical);
        ShadowAlertDialog uuid = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("UUID", uuid.getTitle().toString());
        assertEquals(SuperPlatform.getInstance().getSdkUUID(), uuid.getMessage().toString());
        click(activity, R.id.ewan_supersdk_activity_login_center_btn);
        ShadowAlertDialog oaid = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("OAID", oaid.getTitle().toString());
        assertEquals(SuperPlatform.getInstance().getOAID(activity), oaid.getMessage().toString());
    }

    /**
     * Back and the button under R.id.end both open the game's own exit dialog. Cancel dismisses it
     * and keeps the activity. Confirm finishes the activity, clears the account so getTpUid() is
     * null, and logs "exit".
     */
    @Test
    public void exitDialogCancelStaysAndConfirmExits() {
        OwnActivity activity = loggedIn();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏自带退出框", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted dismiss work, so isShowing is read after the dialog has actually
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(activity, R.id.end);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SuperPlatform.getInstance().getTpUid());
        assertTrue(sdkLog().contains("exit"));
    }

    /**
     * Each lifecycle step and callback must be forwarded to the SDK, which logs a line for each.
     * The chained calls run focus, new intent, pause, stop, restart and resume in that order.
     */
    @Test
    public void callbacksAreForwardedAndSavedStateKeepsInitValues() {
        ActivityController<OwnActivity> controller = enter("app1");
        OwnActivity activity = controller.get();
        controller.windowFocusChanged(true).newIntent(new Intent()).pause().stop().restart().resume();
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        Bundle state = new Bundle();
        // The bundle is filled before the activity is destroyed and is then the only source of
        // init values for the rebuilt activity.
        controller.saveInstanceState(state).pause().stop().destroy();
        List<String> log = sdkLog();
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onWindowFocusChanged true", "onPause", "onStop",
                "onRestart", "onActivityResult 7 0", "onRequestPermissionsResult 8 [p]", "onDestroy"}) {
            assertTrue(call, log.contains(call));
        }
        // Matched by prefix because the text after it is Intent.toString(), which is not pinned
        // here.
        assertTrue(log.stream().anyMatch(line -> line.startsWith("onNewIntent ")));

        // Built with no intent, so the default intent carries no extras. The init toast still
        // naming app1, and Mode 0 after login, show that the values come from the saved bundle.
        OwnActivity restored = Robolectric.buildActivity(OwnActivity.class).setup(state).get();
        assertEquals("Demo:初始化成功！AppId: app1", ShadowToast.getTextOfLatestToast());
        click(restored, R.id.ewan_supersdk_activity_login_btn_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(info(restored).contains("\nMode: 0\n"));
    }
}
