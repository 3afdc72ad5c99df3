/*
 * Item controller that accepts data providers only once they have loaded. accept rejects an
 * unloaded provider and clears the active flag, which nothing here sets back to true. The open,
 * close, refresh and setListener methods do nothing.
 */
package com.lenovo.anyshare;

class ChannelStateListener implements ItemController {
    private boolean active;
    final ContentStore owner;

    ChannelStateListener(ContentStore paramChannelListener) {
        this.owner = paramChannelListener;
        this.active = true;
    }

    public boolean accept(DataProvider paramController) {
        if (!paramController.isLoaded()) {
            this.active = false;
            return false;
        }
        return true;
    }

    @Override
    public void close() {
    }

    @Override
    public void refresh() {
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void open() {
    }

    @Override
    public void setListener(CurtainListener listener) {

    }
}
