// Stand-in for an analytics SDK's logger hook.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
