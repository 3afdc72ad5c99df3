/*
 * Switches the receive screen from its waiting view to the progress view and hides the sound view.
 * It shows where received files are stored, then sets the status line from the session nickname
 * and passes the pending list on. The views are looked up by resource name on every run.
 */
package com.lenovo.anyshare;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

public class ReceiveViewSetupCallback extends CallbackTask {
	
	final ReceiveProgressActivity activity;
	
	public ReceiveViewSetupCallback(ReceiveProgressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(Exception exception) {
		View waiting = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_waiting"));
		View progress = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_progress"));
		View mute = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_sound_view"));
		TextView storage = (TextView) activity.findViewById(ResourceUtils.getResourceId(activity, "id", "receive_storage"));

		waiting.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		mute.setVisibility(View.GONE);
		
		StorageVolume volume = StorageVolumes.getCurrentVolume(activity);
		String path = null;
		// A missing or unnamed volume, or the one named sdcard0, shows the default-storage label.
		// sdcard1 shows the sd-card label, and any other volume shows its own name.
		if (volume != null && !TextUtils.isEmpty(volume.name) && !volume.name.equals("sdcard0")) {
			if (volume.name.equals("sdcard1")) {
				path = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_util_setting_storage_sdcard"));
			} else {
				path = volume.name;
			}
		} else {
			path = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_util_setting_storage_default"));
		}
		
		// The chosen label is joined with the fixed folder name and placed into the storage text
		// template.
		storage.setText(activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_util_setting_storage"), path + "/QieZi"));

		ReceiveProgressActivity.setStatusFor(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_from"), ReceiveProgressActivity.getSession(activity).nickname));
		ReceiveProgressActivity.setPendingFor(activity, ReceiveProgressActivity.getPendingItems(activity));
	}
}
