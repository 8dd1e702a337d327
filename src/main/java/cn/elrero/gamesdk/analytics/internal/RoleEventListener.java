/*
 * Callbacks for role launch, creation and upgrade, each given a Context and the QSRoleInfo and
 * returning a boolean.
 */
package cn.elrero.gamesdk.analytics.internal;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSRoleInfo;

public interface RoleEventListener {
    boolean onRoleLauncher(Context context, QSRoleInfo qsRoleInfo);

    boolean onRoleCreate(Context context, QSRoleInfo qsRoleInfo);

    boolean onRoleUpgrade(Context context, QSRoleInfo qsRoleInfo);
}
