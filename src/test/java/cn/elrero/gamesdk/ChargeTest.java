/*
 * Checks the charge flow from payNew to a paid order. payNew is refused (no order created) before
 * any role is entered, for an empty product name, and for a zero amount. A valid order sends the
 * amount in fen with the game's fields. The pay page's JS bridge hands over the order id and
 * reports the result, and Unity hears of success only for "1". The order is then polled from the
 * cached order store on a minute schedule until the server marks it paid, after which it leaves
 * the cache and polling stops. An order left cached before init is polled by that init too.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.billing.ui.ChargeDialog;
import cn.elrero.gamesdk.core.network.SdkJsImpl;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    /**
     * Counts polls of one order among all /v1/report/getOid requests by comparing the oid field.
     */
    private static int polls(String oid) throws Exception {
        int n = 0;
        for (JSONObject body : server().requests("/v1/report/getOid")) {
            n += oid.equals(body.optString("oid")) ? 1 : 0;
        }
        return n;
    }

    private static void waitForPolls(final String oid, final int count) throws Exception {
        waitUntil(count + " polls of " + oid, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return polls(oid) >= count;
            }
        });
    }

    /**
     * A null key list counts as "not cached", so waiting for dropped also ends when the store is
     * empty.
     */
    private static void waitForCached(final String oid, final boolean cached) throws Exception {
        waitUntil(oid + (cached ? " cached" : " dropped"), new Callable<Boolean>() {
            public Boolean call() {
                String[] keys = MMKVUtils.getInstance().orderKV.allKeys();
                return (keys != null && Arrays.asList(keys).contains(oid)) == cached;
            }
        });
    }

    @Test
    public void payPageCompletesTheChargeAndTheOrderIsPolledUntilPaid() throws Exception {
        // An order the last run left cached, paid meanwhile: the next init polls it again.
        MMKVUtils.getInstance().orderKV.encode("QS-OLD", "{\"order_id\":\"QS-OLD\",\"order_info\":\"\"}");
        // Marking it paid before init means its first poll finds it paid, so it is polled once and
        // dropped.
        server().markPaid("QS-OLD");
        Activity game = initGame();
        guestLogin(game);
        ISdkManager sdk = SdkProxyManager.GetInstance();

        // Refused before a role is reported, for an empty field and for a zero amount.
        sdk.payNew(game, game, pay().toString());
        sdk.enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/report", 1);
        settle();
        sdk.payNew(game, game, pay().put("productName", "").toString());
        settle();
        sdk.payNew(game, game, pay().put("postAmount", 0).toString());
        settle();
        assertEquals(0, server().requests("/v1/od/create").size());

        // A price with cents is charged to the nearest fen.
        sdk.payNew(game, game, pay().put("postAmount", 19.99).toString());
        ChargeDialog dialog = waitForDialog(ChargeDialog.class);
        JSONObject order = server().requests("/v1/od/create").get(0);
        assertEquals("1999", order.getString("amount"));
        assertEquals("cp-1", order.getString("cp_order_id"));
        assertEquals("60钻", order.getString("order_name"));
        assertEquals("r88", order.getString("role_id"));
        assertEquals("女", order.getString("gender"));
        assertEquals("cb-1", order.getString("ext"));

        // The pay page hands over its order id, then reports the payment.
        WebView page = (WebView) dialog.findViewById(id(game, "qs_core_webview"));
        // The greedy ".*" removes everything up to the last "oid=", leaving only the order id.
        String oid = shadowOf(page).getLastLoadedUrl().replaceAll(".*oid=", "");
        SdkJsImpl js = (SdkJsImpl) shadowOf(page).getJavascriptInterface("jimiJS");
        js.JavascriptPaymentOrder(oid);
        // "0" is not treated as a success, so Unity hears no pay-result callback; "1" gives
        // exactly one.
        js.payNotify("0");
        assertEquals(0, heard("SDKPayResultCallBack"));
        js.payNotify("1");
        assertEquals(1, heard("SDKPayResultCallBack"));

        // Unpaid at the first minute: kept in the cache; paid by the third: dropped, polling ends.
        idle(60 * 1000);
        waitForPolls(oid, 1);
        waitForCached(oid, true);
        server().markPaid(oid);
        idle(2 * 60 * 1000);
        waitForPolls(oid, 2);
        waitForCached(oid, false);
        idle(13 * 60 * 1000);
        // The real sleep lets network replies land, and the short idle runs what they posted,
        // before the final count.
        Thread.sleep(300);
        idle(100);
        assertEquals(2, polls(oid));

        // QS-OLD was already paid at its first poll, so that single poll ends its polling.
        assertEquals(1, polls("QS-OLD"));
        waitForCached("QS-OLD", false);
    }
}
