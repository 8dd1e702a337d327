// Stand-in for an analytics SDK's init settings: holds the values it is given.
package com.bytedance.applog;

public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean macEnable;
    private boolean androidIdEnabled;
    private boolean logEnable;
    private boolean autoTrackEnabled;
    private boolean enablePlay;
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setMacEnable(boolean enable) {
        macEnable = enable;
    }

    public void setAndroidIdEnabled(boolean enable) {
        androidIdEnabled = enable;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", imei=" + imeiEnable + ", mac=" + macEnable + ", androidId=" + androidIdEnabled
                + ", log=" + logEnable + ", autoTrack=" + autoTrackEnabled + ", play=" + enablePlay
                + ", logger=" + logger + "}";
    }
}
