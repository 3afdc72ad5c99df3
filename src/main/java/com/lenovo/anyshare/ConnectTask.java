/*
 * Runnable that calls connect on the given channel; ChannelManager hands it to TaskExecutor. Any
 * exception is caught and logged under the tag DefaultChannel, so it does not escape run.
 */
package com.lenovo.anyshare;

class ConnectTask implements Runnable {
    final ChannelManager manager;
    final MessagePipe channel;

    ConnectTask(ChannelManager paramActionDefaultChannel, MessagePipe paramOmcChannel) {
        this.manager = paramActionDefaultChannel;
        this.channel = paramOmcChannel;
    }

    public void run() {
        try {
            this.channel.connect();
            return;
        } catch (Exception localException) {
            Logger.error("DefaultChannel", "connect failed: " + localException.toString());
        }
    }
}
