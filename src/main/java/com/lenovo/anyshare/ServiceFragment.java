/*
 * Fragment that connects to the service through ServiceManager when its view is created and
 * disconnects when it is destroyed; manager stays null until ServiceReadyCallback fills it in and
 * calls onServiceReady.
 */
package com.lenovo.anyshare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ServiceFragment
  extends Fragment
{
  protected HistoryController manager;
  
  private void connectService()
  {
    ServiceManager.connect(getActivity().getApplicationContext(), new ServiceReadyCallback(this));
  }
  
  private void disconnectService()
  {
    // Cleared first so that nothing uses the controller after the disconnect.
    this.manager = null;
    ServiceManager.disconnect(getActivity().getApplicationContext());
  }
  
  public abstract void onServiceReady();
  
  @Override
  public void onDestroy()
  {
    disconnectService();
    super.onDestroy();
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    connectService();
  }
}
