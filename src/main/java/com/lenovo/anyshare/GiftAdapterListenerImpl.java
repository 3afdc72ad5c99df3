/*
 * When an item is deleted, it removes the item from the gift box, then passes it to the box's
 * listener through onSelected if a listener is set.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.widget.GiftBox;

public class GiftAdapterListenerImpl implements ItemDeleteListener {
    final GiftBox giftBox;

    public GiftAdapterListenerImpl(GiftBox paramGiftBox) {
        this.giftBox = paramGiftBox;
    }

    @Override
    public void onItemDelete(ContentObject item) {
        this.giftBox.removeItem(item);
        if (GiftBox.getGiftBoxListener(this.giftBox) != null) {
            GiftBox.getGiftBoxListener(this.giftBox).onSelected(item);
        }
    }
}
