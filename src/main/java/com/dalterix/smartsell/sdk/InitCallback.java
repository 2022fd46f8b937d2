package com.dalterix.smartsell.sdk;

/**
 * Answer of SmartSell.init and SmartSell.isUserInitialised.
 */
public interface InitCallback {

    void onSuccess();
    void onError(Throwable throwable);
}
