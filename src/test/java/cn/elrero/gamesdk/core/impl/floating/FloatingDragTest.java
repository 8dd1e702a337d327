/*
 * Checks the floating ball's hide gesture. A long press shows the hide target, and dragging the
 * ball to the bottom edge of the screen and releasing it removes both views for good. It then
 * checks that destroying the game activity stops the heartbeats, both after the float is gone and
 * for a new activity. The setup helpers and windows() come from FloatingFlow.
 */
package cn.elrero.gamesdk.core.impl.floating;

import static cn.elrero.gamesdk.GameHost.idle;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenrotix.n3d.activity.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingDragTest extends FloatingFlow {

    @Test
    public void longPressShowsTheHideTargetAndDroppingTheBallThereRemovesIt() throws Exception {
        login();
        enterRole();
        phone.callActivityOnResume(game);
        FloatingBall ball = ball();
        View target = null;
        // The hide target is taken to be the last ImageView among the window views; it starts out
        // GONE.
        for (View v : windows()) {
            if (v instanceof ImageView) {
                target = v;
            }
        }
        assertEquals(View.GONE, target.getVisibility());
        assertTrue(ball.getChildAt(0).performLongClick());
        assertEquals(View.VISIBLE, target.getVisibility());

        // One gesture shares downTime t; the move and the up land 5 px from the left edge and 5 px
        // above the bottom of mScreenHeight.
        long t = SystemClock.uptimeMillis();
        int bottom = ball.mScreenHeight - 5;
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, bottom, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, bottom, 0));
        // Releasing there takes both the ball and the hide target out of the window list.
        assertFalse(windows().contains(ball));
        assertFalse(windows().contains(target));
        idle(100);
        phone.callActivityOnResume(game);
        // A later resume does not add the ball again.
        assertNull("a removed ball does not come back", ball());

        // Closing the game afterwards releases the float first and still stops the heartbeats.
        phone.callActivityOnDestroy(game);
        assertHeartbeatsStopped();
        // A game activity made anew enters a role; closing it finds the float stopped already and
        // stops the heartbeats again.
        game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        enterRole();
        phone.callActivityOnDestroy(game);
        assertHeartbeatsStopped();
    }
}
