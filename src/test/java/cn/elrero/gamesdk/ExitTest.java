/*
 * Checks the exit paths. Four exit triggers each send one SdkEitSuccessCallBack to Unity:
 * exitGame, showExitDialog, the back button, and a back key-down. A volume key is not consumed.
 * With initSkin set to 10, openExitView shows the skin's ExitDialog, which closes on cancel or
 * exit and passes -1 or 0 to the callback.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.core.ui.dialog.ExitDialog;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitCallsReachUnityAndTheSkinsExitDialogAnswers() throws Exception {
        server().initSkin = 10;
        Activity game = initGame();
        ISdkManager sdk = SdkProxyManager.GetInstance();

        sdk.exitGame();
        sdk.showExitDialog(game);
        game.onBackPressed();
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A non-back key returns false, meaning the SDK did not consume it, and it is not one of
        // the four exits counted next.
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, heard("SdkEitSuccessCallBack"));

        // The QC skin's exit dialog: cancel answers -1, exit 0.
        final List<Integer> answers = new ArrayList<>();
        // Records the result codes in order across both dialog openings, so the final check also
        // checks their order.
        ICallback cb = new ICallback() {
            public void onResult(int code, String msg) {
                answers.add(code);
            }
        };
        QSGameSdk.getInstance().openExitView(game, cb);
        ExitDialog dialog = waitForDialog(ExitDialog.class);
        click(dialog.findViewById(id(game, "qs_qc_btn_cancel")));
        assertFalse(dialog.isShowing());
        QSGameSdk.getInstance().openExitView(game, cb);
        dialog = waitForDialog(ExitDialog.class);
        click(dialog.findViewById(id(game, "qs_qc_btn_exit")));
        assertFalse(dialog.isShowing());
        assertEquals("[-1, 0]", answers.toString());
    }
}
