package com.brirono.cloud;

import java.util.List;

/**
 * 回调事件由上级分发（需要在主线程分发）向上回调（分发过程禁止进行耗时的长逻辑操作）
 */
public interface CloudResponse {
    /**
     * 云计算开始
     */
    void onStart();

    /**
     * 云计算上传进度，每处理完一个文件回调一次
     * @param cur      当前文件下标（从 0 开始）
     * @param count    文件总数
     */
    void onProgress(int cur, int count);


    /**
     * 当前文件上传进度
     *
     * @param cur   已上传量
     * @param total 总量
     */
    void onFileProgress(long cur, long total);

    /**
     * 云计算成功
     * @param data 文件列表，上传成功的文件带有状态（add / edit）和访问地址
     */
    void onSuccess(List<CloudFile> data);

    /**
     * 云计算 onSuccess or onFailure
     * @param code 错误码
     * @param message  错误信息
     */
    void onFailure(String code, String message);

    /**
     * 云计算结束
     */
    void onStop();

}
