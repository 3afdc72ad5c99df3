/*
 * Gives the resource ids of the ad module's layouts, each looked up by name through ResourceLookup
 * at every call, with nothing cached. Several controls resolve to the same resource: three
 * list-style items share one, the two drawer ends share one, and the flip and refresh variants
 * share one handle and one content layout.
 */
package com.solsalio.View.resource;

import com.solsalio.Public.ResourceLookup;

/**
 * Ids of the ad module's layouts, looked up by name; controls that look alike share a layout.
 */
public class LayoutIds {
    /**
     * listItem, curtainListItem and getEmbeddedItemLayout all resolve the same resource, so
     * editing that layout changes all three controls at once.
     */
    public static int listItem() {
        return ResourceLookup.getLayoutId("exchange_list_item");
    }

    public static int curtainListItem() {
        return ResourceLookup.getLayoutId("exchange_list_item");
    }

    public static int getEmbeddedItemLayout() {
        return ResourceLookup.getLayoutId("exchange_list_item");
    }

    public static int getHeaderLayout() {
        return ResourceLookup.getLayoutId("exchange_list_header");
    }

    public static int downloadDialog() {
        return ResourceLookup.getLayoutId("exchange_download_dialog");
    }

    /**
     * drawerBottom and drawerTop return the same id, so both ends of the drawer inflate one
     * layout.
     */
    public static int drawerBottom() {
        return ResourceLookup.getLayoutId("exchange_drawer");
    }

    public static int drawerTop() {
        return ResourceLookup.getLayoutId("exchange_drawer");
    }

    public static int getFlipHandleLayout() {
        return ResourceLookup.getLayoutId("exchange_flip_handle");
    }

    public static int getRefreshHandleLayout() {
        return ResourceLookup.getLayoutId("exchange_flip_handle");
    }

    public static int getFlipperItemLayout() {
        return ResourceLookup.getLayoutId("exchange_flipper_item");
    }

    public static int getFlipContentLayout() {
        return ResourceLookup.getLayoutId("exchange_flip_content");
    }

    public static int getRefreshContentLayout() {
        return ResourceLookup.getLayoutId("exchange_flip_content");
    }

    /**
     * getFixContentLayout and getInterstitialContentLayout share a layout, as do the flip and
     * refresh pairs above.
     */
    public static int getFixContentLayout() {
        return ResourceLookup.getLayoutId("exchange_fix_content");
    }

    public static int getInterstitialContentLayout() {
        return ResourceLookup.getLayoutId("exchange_fix_content");
    }

    public static int getLandingLayout() {
        return ResourceLookup.getLayoutId("exchange_landing");
    }

    public static int getListCurtainLayout() {
        return ResourceLookup.getLayoutId("exchange_list_curtain");
    }

    public static int getPearlCurtainLayout() {
        return ResourceLookup.getLayoutId("exchange_pearl_curtain");
    }
}
