/*
 * Once the service connects, stores ServiceManager's controller on the owning HistoryClient and
 * then tells the client that the controller is ready.
 */
package com.lenovo.anyshare;

class ServiceConnectCallback
  implements ActionCallback
{
  final HistoryClient owner;
  
  ServiceConnectCallback(HistoryClient paramHistoryClient)
  {
    this.owner = paramHistoryClient;
  }
  
  @Override
  public void execute()
  {
    this.owner.controller = ServiceManager.getController();
    this.owner.onControllerReady();
  }
}
