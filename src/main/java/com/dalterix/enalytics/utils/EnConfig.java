package com.dalterix.enalytics.utils;

/**
 * What Enalytics.initialize was given; never changed, a new initialize makes a new one.
 */
public class EnConfig {

    final int appId;
    final String userId;
    final String distinctId;
    final String eventsUrl;
    final String propertiesUrl;

    public EnConfig(int appId, String userId, String distinctId, String eventsUrl, String propertiesUrl) {
        this.appId = appId;
        this.userId = userId;
        this.distinctId = distinctId;
        this.eventsUrl = eventsUrl;
        this.propertiesUrl = propertiesUrl;
    }
}
