/*
 * Gives every CloudResponse event except onSuccess and onFailure an empty body, so a subclass
 * overrides only the events it handles.
 */
package com.brirono.cloud;

/**
 * 回调事件由上级分发（需要在主线程分发）向上回调（分发过程禁止进行耗时的长逻辑操作）
 */
public abstract class CloudCallback implements CloudResponse {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int cur, int total) {

    }

    @Override
    public void onFileProgress(long cur, long total) {

    }

    @Override
    public void onStop() {

    }


}
