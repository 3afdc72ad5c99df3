/*
 * Resolves the view ids of the ad layouts by name at call time through ResourceLookup, so init
 * must run before any getter. A name missing from the host package yields 0, which is what
 * getIdentifier returns when nothing is found. Several getters are aliases for one view: appName
 * backs two getters, appSize three, appDescription four, and appIcon two.
 */
package com.solsalio.View.resource;

import com.solsalio.Public.ResourceLookup;

/**
 * Ids of the ad module's views, looked up by name; getters of one view share its name.
 */
public class IdResources {
    public static int list() {
        // Each call repeats the name lookup; nothing is cached here.
        return ResourceLookup.getId("list");
    }

    public static int closeButton() {
        // closeButton and getCloseButtonId are two names for one lookup; renaming the resource
        // means changing both.
        return ResourceLookup.getId("closeButton");
    }

    public static int getCloseButtonId() {
        return ResourceLookup.getId("closeButton");
    }

    public static int moreButton() {
        return ResourceLookup.getId("moreButton");
    }

    public static int downloadButton() {
        return ResourceLookup.getId("downloadButton");
    }

    public static int getDownloadButtonId() {
        return ResourceLookup.getId("downloadButton");
    }

    public static int bannerImage() {
        return ResourceLookup.getId("bannerImage");
    }

    public static int appName() {
        return ResourceLookup.getId("appName");
    }

    public static int getTitleId() {
        // getTitleId resolves appName, the same view that appName() returns.
        return ResourceLookup.getId("appName");
    }

    public static int appSize() {
        return ResourceLookup.getId("appSize");
    }

    public static int getSizeId() {
        return ResourceLookup.getId("appSize");
    }

    public static int sizeText() {
        // sizeText shares the appSize view with appSize and getSizeId.
        return ResourceLookup.getId("appSize");
    }

    public static int appDescription() {
        return ResourceLookup.getId("appDescription");
    }

    public static int getDescriptionId() {
        return ResourceLookup.getId("appDescription");
    }

    public static int getUrlId() {
        // getUrlId and urlText resolve the appDescription view, so the url and the description
        // land in the same view.
        return ResourceLookup.getId("appDescription");
    }

    public static int urlText() {
        return ResourceLookup.getId("appDescription");
    }

    public static int developerText() {
        // developerText and getDeveloperId are aliases for the same view.
        return ResourceLookup.getId("developerText");
    }

    public static int getDeveloperId() {
        return ResourceLookup.getId("developerText");
    }

    public static int nameText() {
        return ResourceLookup.getId("nameText");
    }

    public static int getNameId() {
        return ResourceLookup.getId("nameText");
    }

    public static int dateText() {
        return ResourceLookup.getId("dateText");
    }

    public static int getDateId() {
        return ResourceLookup.getId("dateText");
    }

    public static int iconImage() {
        // The view name looked up is appIcon, not iconImage, so a layout view named iconImage
        // would not be found.
        return ResourceLookup.getId("appIcon");
    }

    public static int getIconId() {
        return ResourceLookup.getId("appIcon");
    }

    public static int confirmButton() {
        return ResourceLookup.getId("confirmButton");
    }

    public static int cancelButton() {
        return ResourceLookup.getId("cancelButton");
    }

    public static int dialogLayout() {
        return ResourceLookup.getId("dialogLayout");
    }

    public static int detailScroll() {
        return ResourceLookup.getId("detailScroll");
    }

    public static int loadingImage() {
        // This is a view id, separate from the loading drawable in DrawableIds despite the similar
        // name.
        return ResourceLookup.getId("loadingImage");
    }

    public static int getActionTextId() {
        return ResourceLookup.getId("actionText");
    }

    public static int getArrowId() {
        return ResourceLookup.getId("arrow");
    }

    public static int getDividerId() {
        return ResourceLookup.getId("divider");
    }

    public static int getFlipperId() {
        return ResourceLookup.getId("flipper");
    }

    public static int getListButtonId() {
        return ResourceLookup.getId("listButton");
    }

    public static int getProgressBarId() {
        return ResourceLookup.getId("progressBar");
    }

    public static int getToggleButtonId() {
        return ResourceLookup.getId("toggleButton");
    }

    public static int getWebViewId() {
        return ResourceLookup.getId("webView");
    }
}
