/*
 * Checks how role events reach the server. The game's role JSON, passed through SdkProxyManager,
 * becomes /v1/role/report bodies whose type tells create, enter and upgrade apart, and malformed
 * role JSON sends nothing. The test then makes the server refuse that path and calls QSGameSdk's
 * role methods directly with a QSRoleInfo, checking that each one answers its callback with -1.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    /** The report types the server got, sorted (create and enter go out together). */
    private static String types() throws Exception {
        // Sorting makes the result independent of arrival order: the create and enter bodies give
        // "[1, 2]" whichever of them lands first.
        List<String> types = new ArrayList<>();
        for (JSONObject body : server().requests("/v1/role/report")) {
            types.add(body.getString("type"));
        }
        Collections.sort(types);
        return types.toString();
    }

    @Test
    public void createEnterUpgradeReportTheRoleAndBadRolesSendNothing() throws Exception {
        Activity game = initGame();
        String openId = guestLogin(game).getString("sdk_openid");
        ISdkManager sdk = SdkProxyManager.GetInstance();

        // Create also reports entering.
        sdk.createRoleLog(game, game, role().toString());
        // A single createRoleLog sends two reports, types 1 and 2, so the wait is for two.
        waitForRequests("/v1/role/report", 2);
        assertEquals("[1, 2]", types());
        JSONObject body = server().requests("/v1/role/report").get(0);
        assertEquals(openId, body.getString("openid"));
        assertEquals("r88", body.getString("role_id"));
        assertEquals("阿青", body.getString("role_name"));
        assertEquals("12", body.getString("level"));
        // The role JSON's roleSex "1" reaches the server as the gender text "男".
        assertEquals("男", body.getString("gender"));
        assertEquals("s1", body.getString("server_no"));
        assertEquals("一服", body.getString("server_name"));
        // diamond is sent as balance, roleFight as power and custom as ext.
        assertEquals("50", body.getString("balance"));
        assertEquals("999", body.getString("power"));
        assertEquals("3", body.getString("vip_level"));
        assertEquals("cx", body.getString("ext"));

        sdk.enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/report", 3);
        // Index 2 is the third report, the entry's type 2.
        assertEquals("2", server().requests("/v1/role/report").get(2).getString("type"));

        // A missing key, or an empty required field, sends nothing.
        JSONObject missing = role();
        // roleUTime is one of the keys the role parsing reads, so removing it drops the whole
        // report.
        missing.remove("roleUTime");
        sdk.enterSceneLog(game, game, missing.toString());
        sdk.createRoleLog(game, game, role().put("playerName", "").toString());
        sdk.roleLvUpgradeLog(game, game, role().put("serverId", "").toString());
        sdk.roleLvUpgradeLog(game, game, role().put("playerLevel", "13").toString());
        // Of the four calls only the last is well formed, so exactly one more report is expected;
        // the 300 ms sleep gives a wrongly sent report time to arrive.
        waitForRequests("/v1/role/report", 4);
        Thread.sleep(300);
        assertEquals("[1, 2, 2, 3]", types());
        // The upgrade report, type 3, carries the changed level 13 rather than the original 12.
        assertEquals("13", server().requests("/v1/role/report").get(3).getString("level"));

        // A report the server rejects answers the game with -1.
        server().refusedPath = "/v1/role/report";
        final List<String> answers = new ArrayList<>();
        ICallback answer = new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // QSGameSdk's role methods take a QSRoleInfo instead of JSON, so the role is built field
        // by field.
        QSRoleInfo info = new QSRoleInfo();
        info.setOpenId(openId);
        info.setRoleId("r88");
        info.setRoleName("阿青");
        info.setRoleLevel("12");
        info.setRoleGender("男");
        info.setServerNo("s1");
        info.setServerName("一服");
        info.setRoleCTime("1700000000");
        info.setRoleLevelMTime("1700000100");
        QSGameSdk.getInstance().roleCreate(game, info, answer);
        QSGameSdk.getInstance().roleLauncher(game, info, answer);
        QSGameSdk.getInstance().roleUpgrade(game, info, answer);
        // The three calls go out back to back; the wait ends only once all three callbacks have
        // answered.
        waitUntil("three answers", new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 3;
            }
        });
        // Create, launch and upgrade each answer -1 with the same failure message.
        assertEquals(Collections.nCopies(3, "-1 角色信息上报失败"), answers);
    }
}
