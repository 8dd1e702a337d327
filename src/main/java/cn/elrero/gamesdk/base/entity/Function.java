/*
 * Holds string constants that name SDK entry points such as login and charge, plus activity and
 * application lifecycle callbacks, grouped inside an annotation type.
 */
package cn.elrero.gamesdk.base.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation leaves no trace in class files; the constants are
 * compile-time strings, so code that references them gets the literal values copied in at compile
 * time, and changing a value requires recompiling those callers.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Function {

    String INITIALIZE = "initialize";

    String LOGIN = "login";

    String LOGOUT = "logout";
    String HAS_EXIT_VIEW = "hasExitView";
    String GET_CURRENT_OPEN_ID = "getCurrentOpenId";

    String CHARGE = "charge";


    String ROLE_LAUNCHER = "roleLauncher";

    String ROLE_CREATE = "roleCreate";

    String ROLE_UPGRADE = "roleUpgrade";

    String OPEN_EXIT_VIEW = "openExitView";

    String ON_FLOAT_CENTER_LOGOUT = "onFloatCenterLogout";

    String ON_AUTH_EXIT_GAME = "onAuthExitGame";

    String ON_ACTIVITY_RESULT = "onActivityResult";

    String ON_NEW_INTENT = "onNewIntent";

    String ON_START = "onStart";

    String ON_RESUME = "onResume";

    String ON_PAUSE = "onPause";

    String ON_STOP = "onStop";

    String ON_RESTART = "onRestart";

    String ON_DESTROY = "onDestroy";

    String ON_CONFIGURATION_CHANGED = "onConfigurationChanged";

    String ON_REQUEST_PERMISSIONS_RESULT = "onRequestPermissionsResult";

    String ATTACH_BASE_CONTEXT = "attachBaseContext";

    String INIT_APPLICATION = "initApplication";

    String REQUEST_AGREEMENT = "requestAgreement";

    String REQUEST_PERMISSION = "requestPermission";

    String CALL_AGREEMENT_DIALOG = "callAgreementDialog";
}
