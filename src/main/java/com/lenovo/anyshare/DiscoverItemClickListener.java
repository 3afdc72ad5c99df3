/*
 * Click handler for the discover screen's device avatars: it stops the fragment's timer, marks a
 * connect as started and connected, shows who it connects to, then passes the device id to the
 * command sink.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.apexpress.ApDiscoverFragment;

/**
 * A tap on a receiver's avatar (tagged with its Device) connects to it.
 */
public class DiscoverItemClickListener implements View.OnClickListener {

    final ApDiscoverFragment fragment;

    public DiscoverItemClickListener(ApDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a Device; any other tag throws a ClassCastException here.
        Device device = (Device) view.getTag();
        ApDiscoverFragment.cancelTimer(fragment);
        ApDiscoverFragment.getConnectStarted(fragment).set(true);
        ApDiscoverFragment.setConnected(fragment, true);
        ApDiscoverFragment.showConnectingFor(fragment, device.getName());
        ApDiscoverFragment.getCommandSink(fragment).setPath(device.getId());
    }
}
