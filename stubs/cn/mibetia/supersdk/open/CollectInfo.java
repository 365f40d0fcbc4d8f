// Stand-in for the game SDK (not served by any registry): only what the demo calls.
package cn.mibetia.supersdk.open;

import java.util.Map;

public class CollectInfo {
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String extra;
    private final Map<String, String> ext;

    public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName,
                       int roleLevel, String extra, Map<String, String> ext) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extra = extra;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "type=" + type + " server=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName
                + " level=" + roleLevel + " " + extra + " ext=" + ext;
    }
}
