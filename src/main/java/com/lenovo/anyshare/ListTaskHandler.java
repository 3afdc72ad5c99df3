/*
 * Item controller that hands a fixed item list and position to a data provider.
 */
package com.lenovo.anyshare;

import java.util.List;

class ListTaskHandler
  implements ItemController
{
	final ContentStore parent;
  private final List items;
  private final int position;

  public ListTaskHandler(ContentStore paramInt1, List paramList, int paramInt2)
  {
    this.parent = paramInt1;
    this.items = paramList;
    this.position = paramInt2;
  }

  public void open()
  {
  }

  public void setListener(CurtainListener listener)
  {
  }

  /**
   * Only a provider that has not loaded yet receives the items, so a repeated accept does not
   * overwrite loaded data. It always reports acceptance.
   */
  public boolean accept(DataProvider paramDataProvider)
  {
    if (!paramDataProvider.isLoaded())
      paramDataProvider.updateItems(this.items, this.position);
    return true;
  }

  public void refresh()
  {
  }

  public void close()
  {
  }
}
