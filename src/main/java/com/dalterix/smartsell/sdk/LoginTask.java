package com.dalterix.smartsell.sdk;

/**
 * Answer of SmartSell.validateUser and SmartSell.updateToken.
 */
public interface LoginTask {

    void success();
    void failure(Exception exception);
}
