/*
 * Declares one callback that receives an emoji package id as a String.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

public interface ResourceListener {

    void onEmojiResourceLost(String packageId);

}
