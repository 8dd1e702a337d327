package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.core.ui.dialog.ScaleLoadingDialog;

import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** No server is started in this JVM: the agreement and init requests get no answer. */
@RunWith(RobolectricTestRunner.class)
public class AgreementAndInitTest {

    @Test
    public void unansweredAgreementStartsTheGameAndFailedInitTellsUnityNothing() throws Exception {
        // These are the same permissions launchGame grants, but the float-service binder is not
        // registered and server() is never called.
        grantStartupPermissions();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("game start", new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        });
        // getLatestDialog is null only if no dialog at all was created, so no agreement dialog was
        // shown while its request went unanswered.
        assertNull(ShadowDialog.getLatestDialog());
        final Activity game = follow(welcome);
        assertTrue(game instanceof UnityMainActivity);

        SdkProxyManager.GetInstance().initSdk(game, game);
        // The dialog is read at once after initSdk returns, with no looper run in between, so the
        // loading dialog must be created and shown inside the initSdk call itself.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ScaleLoadingDialog);
        waitUntil("loading dialog closed", new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // A login after the failed init opens no screen either.
        SdkProxyManager.GetInstance().login(game, game, "");
        // Moves the main looper's clock 2 s ahead so that delayed work posted by login runs before
        // the checks below.
        idle(2000);
        assertNull(shadowOf(game).getNextStartedActivity());
        // unity() reads every "Unity"-tagged log line, so an empty list means neither
        // InitSdkCallBack nor any login callback was sent.
        assertTrue(unity().isEmpty());
    }
}
