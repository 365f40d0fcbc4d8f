/*
 * Starts WelcomeActivity as the launcher does and checks its init-parameter form. A preset chosen
 * by orientation fills the fields and disables them. Custom parameters enable the fields, and
 * their values may come from an init file on external storage. Enter finishes the screen and
 * starts OwnActivity with trimmed values and a debug mode. The log button either asks for the
 * overlay permission or confirms it, and the "LOG" bubble appears once the permission is granted.
 * The package-private helpers are reused by OwnActivityTest to reach OwnActivity the same way.
 */
package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ehearts.shendu.ewan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The launch screen, started as a user starts the app: the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Resolves the MAIN/LAUNCHER activity of this package from the manifest and requires it to be
     * WelcomeActivity, so a change of launcher fails here. get(0) throws if no launcher activity
     * is declared.
     */
    static WelcomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(WelcomeActivity.class.getName(), launcher);
        return Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
    }

    /** Clicks Enter and returns the intent that starts OwnActivity. */
    static Intent enter(Activity welcome) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only activities started after this one.
        welcome.findViewById(R.id.dimensions).performClick();
        assertTrue(welcome.isFinishing());
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(OwnActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The id picks an option of the init-parameter group. ewan_supersdk_activity_login_info_layout
     * is the custom-parameters option, and the portrait and landscape presets are checked in
     * assertPreset.
     */
    static void checkInitParams(Activity activity, int id) {
        ((RadioGroup) activity.findViewById(R.id.ewan_supersdk_activity_login_right_btn)).check(id);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * The app id is under center_horizontal, the sign key under ewan_supersdk_activity_sdkversion
     * and the packet id under ewan_supersdk_activity_login_content_layout. Only the app id and
     * packet id fields are checked for being enabled.
     */
    private static void assertParams(Activity activity, String appId, String signKey, String packetId, boolean enabled) {
        assertEquals(appId, text(activity, R.id.center_horizontal));
        assertEquals(signKey, text(activity, R.id.ewan_supersdk_activity_sdkversion));
        assertEquals(packetId, text(activity, R.id.ewan_supersdk_activity_login_content_layout));
        assertEquals(enabled, activity.findViewById(R.id.center_horizontal).isEnabled());
        assertEquals(enabled, activity.findViewById(R.id.ewan_supersdk_activity_login_content_layout).isEnabled());
    }

    /**
     * A preset shows the placeholder values with the fields disabled.
     */
    private static void assertPreset(int checkedId) {
        WelcomeActivity activity = launch();
        RadioGroup initParams = activity.findViewById(R.id.ewan_supersdk_activity_login_right_btn);
        assertEquals(checkedId, initParams.getCheckedRadioButtonId());
        assertParams(activity, "YOUR_APP_ID", "YOUR_SIGN_KEY", "10000", false);
    }

    @Test
    public void portraitPresetFillsAndLocksTheFields() {
        assertPreset(R.id.ewan_supersdk_activity_login_pwd_et);
    }

    /**
     * The "land" qualifier gives the configuration landscape orientation, so the landscape preset
     * must be checked instead of the portrait one.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeChecksTheLandscapePreset() {
        assertPreset(R.id.ewan_supersdk_activity_login_left_btn);
    }

    /**
     * With no init file, choosing custom parameters enables the fields but keeps the placeholder
     * text.
     */
    @Test
    public void customParametersWithoutInitFileKeepTheText() {
        WelcomeActivity activity = launch();
        checkInitParams(activity, R.id.ewan_supersdk_activity_login_info_layout);
        assertParams(activity, "YOUR_APP_ID", "YOUR_SIGN_KEY", "10000", true);
    }

    /**
     * The file's lines are "myApp", "" and "42". The empty line is skipped, so "myApp" becomes the
     * app id and "42" the packet id. The sign key is not read from the file and keeps its
     * placeholder.
     */
    @Test
    public void customParametersAreReadFromInitFileSkippingEmptyLines() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "supersdk/test/init.txt");
        // mkdirs is needed because supersdk/test may not exist under the external storage
        // directory, and Files.write does not create parent folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "myApp\n\n42\n".getBytes(StandardCharsets.UTF_8));
        WelcomeActivity activity = launch();
        checkInitParams(activity, R.id.ewan_supersdk_activity_login_info_layout);
        assertParams(activity, "myApp", "YOUR_SIGN_KEY", "42", true);
    }

    /**
     * "  app 1 " arrives as "app 1": outer spaces are trimmed and the inner one is kept. The
     * default -1 tells a missing extra apart from the expected 0 of the default environment.
     */
    @Test
    public void enterHandsTrimmedValuesAndTestModeToOwnActivity() {
        WelcomeActivity activity = launch();
        checkInitParams(activity, R.id.ewan_supersdk_activity_login_info_layout);
        ((EditText) activity.findViewById(R.id.center_horizontal)).setText("  app 1 ");
        Intent intent = enter(activity);
        assertEquals("app 1", intent.getStringExtra(OwnActivity.KEY_APP_ID));
        assertEquals("YOUR_SIGN_KEY", intent.getStringExtra(OwnActivity.KEY_SIGN_KEY));
        assertEquals("10000", intent.getStringExtra(OwnActivity.KEY_PACKET_ID));
        assertEquals(0, intent.getIntExtra(OwnActivity.KEY_DEBUG_MODE, -1));
    }

    /**
     * Checking R.id.direct in the R.id.editVersion group changes the debug mode that Enter passes
     * from 0 to 1.
     */
    @Test
    public void formalEnvironmentGivesDebugModeOne() {
        WelcomeActivity activity = launch();
        ((RadioGroup) activity.findViewById(R.id.editVersion)).check(R.id.direct);
        assertEquals(1, enter(activity).getIntExtra(OwnActivity.KEY_DEBUG_MODE, -1));
    }

    /**
     * Without the overlay permission, the button starts the system overlay settings screen for
     * this package, and no bubble is added. receiveResult answers that same request, with its
     * request code, once the permission has been granted, and exactly one bubble must then appear.
     */
    @Test
    public void logButtonWithoutPermissionOpensSettingsAndShowsBubbleOnceGranted() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.ewan_supersdk_activity_login_tip_tv).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(0, bubbles(activity));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(1, bubbles(activity));
    }

    @Test
    public void logButtonWithPermissionToastsAndBubbleShowsAtStart() {
        // The permission is granted before launch, so the bubble has to be added at start-up, with
        // no settings round trip.
        ShadowSettings.setCanDrawOverlays(true);
        WelcomeActivity activity = launch();
        assertEquals(1, bubbles(activity));
        activity.findViewById(R.id.ewan_supersdk_activity_login_tip_tv).performClick();
        assertEquals("已授权", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts TextViews showing "LOG" on the application's window manager, the one the bubble is
     * added to. A view added to any other window manager would not be counted.
     */
    private static int bubbles(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // contentEquals is used because getText returns a CharSequence, which need not be a
            // String.
            if (view instanceof TextView && "LOG".contentEquals(((TextView) view).getText())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Back on the launch screen must not finish it.
     */
    @Test
    public void backDoesNothing() {
        WelcomeActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
