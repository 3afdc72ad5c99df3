/*
 * Fills the home screen header with the avatar image for the stored avatar index, the nickname,
 * and a line giving total bytes and item counts. Totals at or above a size threshold add a tip
 * line under the figures.
 */
package com.lenovo.anyshare;

import android.widget.ImageView;
import android.widget.TextView;

class UpdateUserInfoTask extends CallbackTask {

    final HomeFragment host;

    UpdateUserInfoTask(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onError(Exception e) {
        ((ImageView) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "icon"))).setBackgroundResource(AvatarResolver.getAvatarResource(AvatarProvider.getAvatarIndex(host.getActivity())));
        ((TextView) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "name"))).setText(AvatarProvider.getNickname(host.getActivity()));
        TextView textView = (TextView) host.getView().findViewById(ResourceUtils.getResourceId(host.getActivity(), "id", "info"));
        // Send and receive are summed, so both the byte figure and the count cover the two
        // directions together.
        long bytes = TrafficStats.getInstance().getBytes(TransferDirection.SEND)
                + TrafficStats.getInstance().getBytes(TransferDirection.RECEIVE);
        int count = TrafficStats.getInstance().getCount(TransferDirection.SEND)
                + TrafficStats.getInstance().getCount(TransferDirection.RECEIVE);
        int formatId = ResourceUtils.getResourceId(host.getActivity(), "string", "anyshare_main_user_info_1");
        int tipId = ResourceUtils.getResourceId(host.getActivity(), "string", "anyshare_main_user_info_2");
        // The format string takes the formatted size first and the count second.
        String info = host.getString(formatId, SizeFormatter.format(bytes), Integer.valueOf(count));
        // 0x1F400000 is 524,288,000 bytes (500 × 1024 × 1024). Below it, only a newline and a
        // space are appended; at or above it, the tip string follows the newline.
        if (bytes < 0x1F400000L) {
            info = (new StringBuilder(String.valueOf(info))).append("\n ").toString();
        } else {
            info = (new StringBuilder(String.valueOf(info))).append("\n").append(host.getString(tipId)).toString();
        }
        textView.setText(info);
    }
}
