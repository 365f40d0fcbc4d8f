// Stand-in for the game SDK (not served by any registry): only what the demo calls.
package cn.mibetia.supersdk.open;

public interface SuperLoginListener {
    void onLoginSuccess(SuperLogin superLogin);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin superLogin);
}
