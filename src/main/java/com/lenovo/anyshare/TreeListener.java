package com.lenovo.anyshare;

/**
 * Notified of builder start, each closed node, and finish.
 */
public interface TreeListener {
    public void onBegin();
    public void onNodeClosed(ContentStore node);
    public void onFinish();
}
