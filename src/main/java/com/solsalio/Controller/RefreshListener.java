/*
 * Callback run on the refresh handler's thread when the interval elapses.
 */
package com.solsalio.Controller;

public interface RefreshListener {
	public void onRefresh();
}
