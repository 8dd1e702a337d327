// Stand-in for an analytics SDK's init settings: holds the values its builder is given.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    private final Application application;
    private final String appID;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder builder) {
        application = builder.application;
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    @Override
    public String toString() {
        return "GismConfig{application=" + application + ", appID=" + appID + ", appName=" + appName
                + ", appChannel=" + appChannel + "}";
    }

    public static class Builder {

        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;

        private Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
