package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

/**
 * Applies the sound toggle to the volume handling and the stored setting.
 */
public class SoundSettingListener implements OnCheckChangeListener {

    final ReceiveProgressActivity activity;

    public SoundSettingListener(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        Logger.info("UI.Progress.Receive", (new StringBuilder("OnChanged(): enable sound: ")).append(isChecked).toString());
        VolumeHelper.setVolumeAdjustEnabled(isChecked);
        AvatarProvider.setSoundEnabled(activity, isChecked);
        // Before the service is bound there is none to tell; it reads the setting once it is.
        if (ReceiveProgressActivity.getTransferHandle(activity) != null) {
            ReceiveProgressActivity.getTransferHandle(activity).setSoundEnabled(isChecked);
        }
    }
}
