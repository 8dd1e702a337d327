/*
 * Base activity for the login screens. It keeps the window immersive, hides the soft keyboard when
 * a touch lands outside the focused text field, and swaps fragments inside one container. onResume
 * reapplies the system UI flags each time the activity comes back to the front. switchFragment
 * keeps the tag list in backStack and currentFragmentTag in step with the fragment manager. The
 * current fragment is hidden rather than removed, so returning to a tag shows the same instance
 * again. This class never sets containerId, so it must hold a real container id before fragments
 * are added.
 */
package cn.elrero.gamesdk.login;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.yyxx.support.ResUtils;

import java.util.LinkedList;

public class BaseLoginActivity extends FragmentActivity {

    public LoginFlow loginFlow = null;

    protected LinkedList<String> backStack = new LinkedList<>();
    protected String currentFragmentTag = "";
    protected int containerId = 0;

    protected void applyImmersiveMode() {
        int oldUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // The OR leaves the value unchanged only when IMMERSIVE_STICKY is already set, so the
        // flags are rewritten only when that bit is missing. For example, an old value of 0 on API
        // 18+ becomes HIDE_NAVIGATION|FULLSCREEN|IMMERSIVE_STICKY.
        if ((oldUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != oldUiOptions) {
            int newUiOptions = oldUiOptions;
            if (Build.VERSION.SDK_INT >= 14) {
                newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Returns true only when v is an EditText and the touch point lies outside its window bounds.
     * A null or non-text view yields false. The strict comparisons count a touch exactly on an
     * edge as outside.
     */
    protected boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean isTouchOutside = false;
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                isTouchOutside = true;
            }
        }
        return isTouchOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard and goes through the normal activity dispatch.
        // Later events of the gesture go straight to the window and fall back to onTouchEvent when
        // nothing consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isTouchOutsideEditText returns true only for an
                    // EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    public void switchFragment(Fragment to, String tag) {
        if (backStack == null) {
            return;
        }

        // A known tag pops at most one entry. With [A, B, C], switching to A removes C and leaves
        // [A, B]. Switching to the last tag, or with a single entry, leaves the list unchanged.
        // Unknown tags are appended.
        if (backStack.contains(tag)) {
            if (backStack.size() > 1 && !backStack.getLast().equals(tag)) {
                backStack.removeLast();
            }
        } else {
            backStack.add(tag);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                ResUtils.getResId(BaseLoginActivity.this, "qs_core_fragment_push_anim", "anim"),
                ResUtils.getResId(BaseLoginActivity.this, "qs_core_fragment_popup_anim", "anim"));
        Fragment base = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        // The outgoing fragment is hidden, not removed, so its state survives. Its onPause is
        // called directly because hiding alone does not pause it. Re-selecting the current tag
        // skips this step.
        if (base != null && !tag.equals(currentFragmentTag)) {
            base.onPause();
            fragmentTransaction.hide(base);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // On the first visit the supplied fragment is added under tag. Later visits ignore the to
        // argument, re-show the instance found by tag and call its onResume directly.
        if (fragment == null) {
            fragmentTransaction.add(containerId, to, tag);
        } else {
            fragment.onResume();
            fragmentTransaction.show(fragment);
        }
        currentFragmentTag = tag;
        // Allowing state loss lets a switch happen after the activity state has been saved without
        // throwing, but the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void switchFragment(String tag) {}
}
