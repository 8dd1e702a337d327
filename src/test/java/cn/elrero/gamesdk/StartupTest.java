/*
 * Covers app start-up. The first WelcomeActivity shows the agreement dialog; confirming it stores
 * the choice in MMKV and asks for the start-up permissions, and after they are denied the game
 * activity follows. A second WelcomeActivity finds the stored state and goes straight to the game.
 * A separate test checks that initSdk shows a loading dialog, sends /v1/app/init and closes the
 * dialog once Unity hears the callback.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;
import cn.elrero.gamesdk.core.ui.dialog.ScaleLoadingDialog;

import com.meldalor.zap.util.ZapFileUtils;
import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void agreementPermissionsThenGameAndNextStartFromStorage() throws Exception {
        server();
        // The Application's attach and create ran: the shared manager, MMKV and Zap are ready.
        assertSame(SdkProxyManager.GetInstance(), SdkProxyManager.GetInstance());
        assertNotNull(MMKVUtils.getInstance().agreementKV);

        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AgreementDialog dialog = waitForDialog(AgreementDialog.class);
        click(dialog.btnConfirm);
        // The getBoolean defaults are the opposite of the expected values, so these checks fail if
        // confirming never wrote status or first_open.
        assertTrue(MMKVUtils.getInstance().agreementKV.getBoolean("status", false));
        assertFalse(MMKVUtils.getInstance().agreementKV.getBoolean("first_open", true));

        // The start-up permissions are asked; the phone denies them.
        String[] asked = shadowOf(welcome).getNextStartedActivity()
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only the first name is checked; the result below denies three names.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        android.app.Fragment proxy = welcome.getFragmentManager().findFragmentByTag("permission_proxy");
        proxy.onRequestPermissionsResult(0x5e7, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The first open is recorded even though every permission was denied; this stored state is
        // what the second start below relies on.
        assertTrue(MMKVUtils.getInstance().permissionKV.decodeBool("first_open", false));
        // The welcome screen finishes itself once it hands over to the game.
        waitUntil("game start", new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        });
        assertTrue(follow(welcome) instanceof UnityMainActivity);

        // Zap records to today's folder once the Application attached.
        File[] days = new File(ZapFileUtils.getLogDir(app())).listFiles();
        // A fresh run leaves exactly one day folder, today's.
        assertTrue(days != null && days.length == 1);

        // Next start: the stored grant answers at once, no dialog, no permission request.
        ShadowDialog.reset();
        final WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Gives the welcome screen's delayed hand-off up to 2 s of looper time to run.
        idle(2000);
        // ShadowDialog was reset just before, so a null latest dialog means this start showed
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        assertTrue(follow(again) instanceof UnityMainActivity);
    }

    @Test
    public void initSdkReachesUnityAndClosesTheLoadingDialog() throws Exception {
        Activity game = launchGame();
        SdkProxyManager.GetInstance().initSdk(game, game);
        // The loading dialog is already the latest dialog right after initSdk returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ScaleLoadingDialog);
        waitForUnity("InitSdkCallBack");
        // The dialog is closed by the time Unity has heard InitSdkCallBack.
        assertFalse(loading.isShowing());
        // One init call sends exactly one /v1/app/init request.
        assertEquals(1, server().requests("/v1/app/init").size());
        // The init request went through the native step: the kept values are in the body.
        assertTrue(server().requests("/v1/app/init").get(0).has("resolution"));
    }
}
