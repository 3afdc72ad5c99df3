/*
 * Forwards each item-update event from the progress fragment to the owning activity's updateItem
 * method.
 */
package com.lenovo.anyshare;

class ProgressFragmentCallback implements ProgressListener {
	
	final ProgressContentActivity owner;
	
	ProgressFragmentCallback(ProgressContentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemUpdated(ProgressItem group) {
		owner.updateItem(group);
	}
}
