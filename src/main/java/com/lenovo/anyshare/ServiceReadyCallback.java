/*
 * Runs once the service is connected: it puts the controller into the fragment's manager field and
 * then calls onServiceReady, so the field is set before that hook runs.
 */
package com.lenovo.anyshare;

class ServiceReadyCallback
  implements ActionCallback
{
  final ServiceFragment fragment;
  
  ServiceReadyCallback(ServiceFragment paramServiceFragment)
  {
    this.fragment = paramServiceFragment;
  }
  
  @Override
  public void execute()
  {
    this.fragment.manager = ServiceManager.getController();
    this.fragment.onServiceReady();
  }
}
