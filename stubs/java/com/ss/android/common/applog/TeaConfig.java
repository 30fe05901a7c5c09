// Stand-in for the analytics service's TeaConfig (its SDK is not served): the settings TeaAgent.init gets.
package com.ss.android.common.applog;

public class TeaConfig {
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "TeaConfig[appName=" + appName + ", channel=" + channel + ", aid=" + aid + "]";
    }
}
