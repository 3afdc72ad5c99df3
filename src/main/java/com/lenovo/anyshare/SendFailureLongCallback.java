/*
 * On error, stores the long timestamp under key in a PreferenceStore opened on the owning
 * TrafficStats context.
 */
package com.lenovo.anyshare;

class SendFailureLongCallback extends CallbackTask {

	final TrafficStats owner;
	final String key;
	final long timestamp;

	SendFailureLongCallback(TrafficStats owner, String key, long timestamp) {
		this.owner = owner;
		this.key = key;
		this.timestamp = timestamp;
	}

	@Override
	public void onError(Exception exception) {
		PreferenceStore sp = new PreferenceStore(owner.context);
		sp.put(key, timestamp);
	}
}
