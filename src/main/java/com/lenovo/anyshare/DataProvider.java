/*
 * Lets a view report its load state and loader, and accept new items.
 */
package com.lenovo.anyshare;

import java.util.List;

public interface DataProvider {

    boolean isLoaded();

    CurtainListener getLoader();

    void updateItems(List containers, int position);

}
