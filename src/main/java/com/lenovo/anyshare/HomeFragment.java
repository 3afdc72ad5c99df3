package com.lenovo.anyshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen: the local user's avatar and nickname (to the account dialog), the traffic
 * totals, and the send, receive and history buttons. It shows what the service counts, again
 * each time it comes back.
 */
public class HomeFragment extends ServiceFragment {

    View.OnClickListener accountClickListener = new OpenAccountDialogClickListener(this);

    /**
     * Screens are opened by class name; a wrong name fails only when startActivity runs, with
     * ActivityNotFoundException.
     */
    View.OnClickListener sendClickListener = view -> open("com.lenovo.anyshare.apexpress.ApContentsPickActivity");

    View.OnClickListener receiveClickListener = view -> open("com.lenovo.anyshare.apexpress.ReceiveProgressActivity");

    View.OnClickListener historyClickListener = new OpenHistoryClickListener(this);

    View.OnClickListener refreshClickListener = new RefreshClickListener(this);

    private void open(String screen) {
        startActivity(new Intent().setClassName(getActivity(), screen));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "anyshare_fragment_home"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaskExecutor.execute(new BindClickListenersTask(this));
    }

    @Override
    public void onServiceReady() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while manager is null; onServiceReady then does the first refresh.
        if (manager != null) {
            refresh();
        }
    }

    public void refresh() {
        TaskExecutor.execute(new UpdateUserInfoTask(this));
    }
}
