/*
 * Moves a paged view to the page at the given index.
 */
package com.lenovo.anyshare;

public interface PageSwitcher {

	void switchTo(int index);

}
