/*
 * Contract for a controller that accepts a data provider, opens, closes and refreshes.
 */
package com.lenovo.anyshare;

public interface ItemController {
	boolean accept(DataProvider dataProvider);
	void open();
	void close();
	void setListener(CurtainListener listener);
	void refresh();
}
