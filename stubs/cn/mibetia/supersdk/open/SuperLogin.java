// Stand-in for the game SDK (not served by any registry): only what the demo calls.
package cn.mibetia.supersdk.open;

/**
 * A signed-in account. The stand-in's sign-in knows only the open id.
 */
public class SuperLogin {
    private final String openId;

    SuperLogin(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAreaId() {
        return null;
    }

    public boolean isAuthenticated() {
        return false;
    }

    public String getBirthday() {
        return null;
    }
}
