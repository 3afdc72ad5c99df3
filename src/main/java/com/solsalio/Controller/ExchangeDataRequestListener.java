package com.solsalio.Controller;

/**
 * Told by AdDataLoader, on the main thread, whether the ads are there: 1 loaded, 0 none.
 */
public interface ExchangeDataRequestListener {
	public void dataReceived(int code);
}
