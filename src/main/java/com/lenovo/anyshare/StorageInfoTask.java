/*
 * Fills in the history screen's storage line. execute reads whether any history exists and works
 * out a display name for the current storage volume. onError enables the clear button to match,
 * writes the name plus a fixed folder suffix into the receive_storage text, and shows the
 * storage_info area.
 */
package com.lenovo.anyshare;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lenovo.anyshare.history.HistoryActivity;

public class StorageInfoTask extends AsyncCallback {
    final HistoryActivity activity;
    private String storageName;
    private boolean buttonEnabled = false;

    public StorageInfoTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        buttonEnabled = HistoryStore.getInstance().hasHistory();
        StorageVolume volume = StorageVolumes.getCurrentVolume(activity);
        // A missing or unnamed volume, or sdcard0, gets the default-storage label, sdcard1 gets
        // the SD card label, and any other volume shows its raw name. Example: a volume named usb2
        // is shown as usb2.
        if (volume == null || TextUtils.isEmpty(volume.name)
                || volume.name.equals("sdcard0")) {
            storageName = activity.getString(ResourceUtils.getResourceId(activity, "string",
                    "anyshare_util_setting_storage_default"));
        } else if (volume.name.equals("sdcard1")) {
            storageName = activity.getString(ResourceUtils.getResourceId(activity, "string",
                    "anyshare_util_setting_storage_sdcard"));
        } else {
            storageName = volume.name;
        }
    }

    @Override
    public void onError(Exception error) {
        HistoryActivity.getClearButton(activity).setEnabled(buttonEnabled);
        TextView storageText = (TextView) activity.findViewById(ResourceUtils.getResourceId(activity,
                "id", "receive_storage"));
        // The format string receives a single argument, the storage name joined with the folder
        // suffix.
        storageText.setText(activity.getString(ResourceUtils.getResourceId(activity, "string",
                "anyshare_util_setting_storage"), storageName + "/QieZi"));

        activity.findViewById(ResourceUtils.getResourceId(activity, "id", "storage_info")).setVisibility(View.VISIBLE);
    }

}
