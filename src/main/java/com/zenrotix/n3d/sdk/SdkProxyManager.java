/*
 * Holds the ISdkManager registered through Init; GetInstance returns it, or builds a new
 * YyqsSdkManager on every call while none is set.
 */
package com.zenrotix.n3d.sdk;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.yyxxqsfl64.YyqsSdkManager;

public class SdkProxyManager {

    static ISdkManager manager;

    public static void Init(ISdkManager _manager){
        manager = _manager;
    }

    public static ISdkManager GetInstance(){
        if(manager != null){
            return manager;
        }

        return new YyqsSdkManager();
    }


}
