/*
 * Callback that receives a single ad item when it becomes available.
 */
package com.solsalio.Controller;

import com.solsalio.model.ListItem;

public interface AdDataChangeListener {
	public void onAdReceived(ListItem item);
}
