package com.meituan.robust.assistant;

/**
 * 补丁执行开始和结束的回调
 */
public interface PatchExecutorStartEndCallBack {
    void start();

    void end();
}
