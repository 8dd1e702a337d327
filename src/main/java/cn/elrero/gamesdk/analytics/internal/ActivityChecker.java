/*
 * Single-method predicate that answers true or false for a given Activity.
 */
package cn.elrero.gamesdk.analytics.internal;

import android.app.Activity;

public interface ActivityChecker {
    boolean check(Activity activity);
}
