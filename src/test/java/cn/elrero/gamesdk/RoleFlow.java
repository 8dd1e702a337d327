package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;

import android.app.Activity;

import cn.yyxx.support.ResUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** The game's side of a session for the role, heartbeat, charge, logout and exit tests. */
final class RoleFlow {

    static int id(Activity activity, String name) {
        return ResUtils.getResId(activity, name, "id");
    }

    /** The game's role JSON (every key roleInfoLog reads). */
    static JSONObject role() throws Exception {
        return json("playerId", "r88", "playerName", "阿青", "roleType", "1", "playerLevel", "12", "vipLevel", "3",
                "roleSex", "1", "roleCTime", "1700000000", "partyName", "p", "serverId", "s1", "serverName", "一服",
                "diamond", "50", "custom", "cx", "roleState", "0", "roleFight", "999", "roleUTime", "1700000100");
    }

    /** The game's payNew JSON (every key payNew reads); 6 yuan. */
    static JSONObject pay() throws Exception {
        JSONObject p = json("playerId", "r88", "playerName", "阿青", "playerLevel", "12", "playerVip", "3",
                "serverId", "s1", "serverName", "一服", "exchange", "10", "productId", "p60", "productName", "60钻",
                "productDesc", "d", "custom", "cb-1", "orderId", "cp-1", "partyName", "p", "count", "1",
                "productType", "1", "roleState", "0", "roleSex", "2", "roleFight", "999", "diamond", "50");
        return p.put("postAmount", 6.0);
    }

    private static JSONObject json(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    static void waitForRequests(final String path, final int count) throws Exception {
        waitUntil(count + " x " + path, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().requests(path).size() >= count;
            }
        });
    }

    /** Waits out the SDK's 1.5 s call throttles in real time, then delivers the answers that came meanwhile. */
    static void settle() throws Exception {
        Thread.sleep(1600);
        idle(50);
    }

    /** How many times Unity heard method. */
    static int heard(String method) {
        int n = 0;
        for (String line : unity()) {
            if (line.startsWith("App " + method + " ")) {
                n++;
            }
        }
        return n;
    }

    private RoleFlow() {
    }
}
