/*
 * Collects SDK init parameters and an environment choice, then launches OwnActivity with them as
 * intent extras and finishes. One listener serves both radio groups: the parameter group fills or
 * unlocks the three fields, and the environment group sets debugMode. Choosing the custom option
 * enables the fields and may prefill them from a text file on external storage. A log bubble
 * overlay is created at start when allowed; otherwise the log button opens its settings.
 */
package cn.mibetia.supersdk.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.mibetia.supersdk.demo.utils.BaseActivity;
import cn.mibetia.supersdk.demo.utils.FileUtils;
import cn.mibetia.supersdk.demo.utils.StringUtil;

import com.ehearts.shendu.ewan.R;
import com.ew.logbubble.LogBubble;

import java.io.File;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Sent as OwnActivity.KEY_DEBUG_MODE. OwnActivity treats a missing value as DEBUG_MODE_FORMAL.
     */
    private static final int DEBUG_MODE_TEST = 0;
    /**
     * Package visible because OwnActivity uses it as the default debug mode.
     */
    static final int DEBUG_MODE_FORMAL = 1;
    private RadioGroup initParamsRg;
    private EditText appIdEt;
    private EditText signKeyEt;
    private EditText packetIdEt;
    private RadioGroup environmentRg;
    /**
     * Holds DEBUG_MODE_TEST or DEBUG_MODE_FORMAL as set by the environment group; initEvents
     * selects the test option at start.
     */
    private int debugMode;
    private Button enterBtn;
    private Button logBtn;

    // 测试使用
    private static final String APP_ID_PORT = "YOUR_APP_ID";
    /**
     * Preset values that setParams copies into the fields when the landscape or portrait option is
     * checked; both presets share PACKET_ID.
     */
    private static final String APP_ID_LAND = "YOUR_APP_ID";
    private static final String SIGN_KEY_PORT = "YOUR_SIGN_KEY";
    private static final String SIGN_KEY_LAND = "YOUR_SIGN_KEY";
    private static final String PACKET_ID = "10000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        initViews();
        initEvents();
    }

    private void initViews() {
        appIdEt = findViewById(R.id.center_horizontal);
        signKeyEt = findViewById(R.id.ewan_supersdk_activity_sdkversion);
        packetIdEt = findViewById(R.id.ewan_supersdk_activity_login_content_layout);

        initParamsRg = findViewById(R.id.ewan_supersdk_activity_login_right_btn);
        initParamsRg.setOnCheckedChangeListener(this);
        environmentRg = findViewById(R.id.editVersion);
        environmentRg.setOnCheckedChangeListener(this);

        enterBtn = findViewById(R.id.dimensions);
        enterBtn.setOnClickListener(this);

        logBtn = findViewById(R.id.ewan_supersdk_activity_login_tip_tv);
        logBtn.setOnClickListener(this);
    }

    private void initEvents() {
        // check() fires onCheckedChanged, which fills the fields from the preset chosen by
        // isPortrait() and sets debugMode; setEtEnable(false) then keeps the fields locked.
        initParamsRg.check(isPortrait() ? R.id.ewan_supersdk_activity_login_pwd_et : R.id.ewan_supersdk_activity_login_left_btn);
        environmentRg.check(R.id.editVersionLayout);
        setEtEnable(false);
        initBubble();
    }

    private void initBubble() {
        if (!LogBubble.canShowBubble(this)) {
            // 如果没授权，就不显示气泡
            return;
        }
        new LogBubble(getApplication());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LogBubble gets the first look at each result; super runs only for results it reports as
        // not handled.
        boolean handled = LogBubble.onActivityResult(this, requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups report here, so the switch holds ids from each; an unlisted id changes
        // nothing.
        switch (checkedId) {
            case R.id.ewan_supersdk_activity_login_left_btn:// 横屏参数
                setEtEnable(false);
                setParams(APP_ID_LAND, SIGN_KEY_LAND, PACKET_ID);
                break;
            case R.id.ewan_supersdk_activity_login_pwd_et:// 竖屏参数
                setEtEnable(false);
                setParams(APP_ID_PORT, SIGN_KEY_PORT, PACKET_ID);
                break;
            // The custom option unlocks the fields without resetting them, so they keep the last
            // preset text unless the file read in setEtEnable overrides it.
            case R.id.ewan_supersdk_activity_login_info_layout:
                setEtEnable(true);
                break;

            case R.id.direct:
                debugMode = DEBUG_MODE_FORMAL;
                break;
            case R.id.editVersionLayout:
                debugMode = DEBUG_MODE_TEST;
                break;
        }
    }

    private void setParams(String appId, String signKey, String packetId) {
        appIdEt.setText(appId);
        signKeyEt.setText(signKey);
        packetIdEt.setText(packetId);
    }

    private void setEtEnable(boolean enable) {
        appIdEt.setEnabled(enable);
        signKeyEt.setEnabled(enable);
        packetIdEt.setEnabled(enable);
        if (!enable) {
            return;
        }
        // Runs only when enabling. It reads supersdk/test/init.txt under external storage, taking
        // line one as app id, line two as sign key and line three as packet id. A missing file, an
        // empty list or a blank line leaves that field as it was; a two-line file, for example,
        // keeps the current packet id.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/supersdk/test/init.txt");
        if (!file.exists()) {
            return;
        }
        List<String> list = FileUtils.readFileToList(file.getAbsolutePath(), "UTF-8");
        if (null == list || list.isEmpty()) {
            return;
        }
        if (!StringUtil.isEmpty(list.get(0))) {
            appIdEt.setText(list.get(0));
        }

        if (list.size() >= 2 && !StringUtil.isEmpty(list.get(1))) {
            signKeyEt.setText(list.get(1));
        }
        if (list.size() >= 3 && !StringUtil.isEmpty(list.get(2))) {
            packetIdEt.setText(list.get(2));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(enterBtn)) {
            Intent intent = new Intent(this, OwnActivity.class);
            // Values are trimmed but not validated, so empty fields are sent as empty strings.
            intent.putExtra(OwnActivity.KEY_APP_ID, appIdEt.getText().toString().trim());
            intent.putExtra(OwnActivity.KEY_SIGN_KEY, signKeyEt.getText().toString().trim());
            intent.putExtra(OwnActivity.KEY_PACKET_ID, packetIdEt.getText().toString().trim());
            intent.putExtra(OwnActivity.KEY_DEBUG_MODE, debugMode);
            startActivity(intent);
            // finish() closes this screen once OwnActivity is started, so it is not kept beneath
            // it.
            finish();
        } else if (v.equals(logBtn)) {
            // When the overlay is already allowed, only a toast appears. Otherwise the settings
            // screen opens, and its result may come back through onActivityResult above.
            if (LogBubble.canShowBubble(this)) {
                Toast.makeText(this, "已授权", Toast.LENGTH_SHORT).show();
            } else {
                LogBubble.gotoSetting(this);
            }
        }
    }
}
