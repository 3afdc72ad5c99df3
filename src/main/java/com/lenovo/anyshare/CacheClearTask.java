/*
 * Clears the shared TrafficStats cache, then calls TrafficStats.onCacheCleared to report it.
 */
package com.lenovo.anyshare;

final class CacheClearTask implements Runnable {

    CacheClearTask() {
    }

    @Override
    public void run() {
        TrafficStats.cache.clear();
        TrafficStats.onCacheCleared();
    }
}
