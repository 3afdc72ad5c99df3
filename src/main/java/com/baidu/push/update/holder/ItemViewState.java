package com.baidu.push.update.holder;

/**
 * UI视图控制接口 实现时，请添加不为空判断
 */
public abstract class ItemViewState {
    /**
     * 默认UI显示
     */
    public abstract void reset();

    /**
     * 开始显示下载
     */
    public abstract void showDownloading();

    /**
     * 设置进度
     */
    public abstract void setProgress(int progress);

    /**
     * 显示可以安装
     */
    public abstract void showInstalled();

    /**
     * 显示暂停
     */
    public abstract void showResume();
}
