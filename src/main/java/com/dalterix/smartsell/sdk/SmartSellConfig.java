package com.dalterix.smartsell.sdk;

/**
 * Settings a host app hands to SmartSell.init. Nothing is read from it yet.
 */
public class SmartSellConfig {

}
