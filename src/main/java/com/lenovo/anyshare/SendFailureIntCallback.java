/*
 * On error, stores the int count under key in a PreferenceStore opened on the owning TrafficStats
 * context.
 */
package com.lenovo.anyshare;

class SendFailureIntCallback extends CallbackTask {

	final TrafficStats owner;
	final String key;
	final int count;

	SendFailureIntCallback(TrafficStats owner, String key, int count) {
		this.owner = owner;
		this.key = key;
		this.count = count;
	}

	@Override
	public void onError(Exception exception) {
		PreferenceStore sp = new PreferenceStore(owner.context);
		sp.put(key, count);
	}
}
