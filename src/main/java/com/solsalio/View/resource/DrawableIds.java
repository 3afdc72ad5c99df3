/*
 * Maps each image role of the ad controls to a drawable id, resolved by name at call time through
 * ResourceLookup, which must be initialised first. getIdentifier returns 0 when the host package
 * has no resource of that name. Many getters share one name: every closed top and bottom handle,
 * background and button getter resolves exchange_handle, both open handles resolve
 * exchange_handle_open, each arrow state has one name, and loading and the progress background
 * share exchange_loading.
 */
package com.solsalio.View.resource;

import com.solsalio.Public.ResourceLookup;

/**
 * Ids of the ad module's handle, arrow and loading images and of its loading animation.
 */
public class DrawableIds {
    /**
     * Top and bottom variants resolve the same drawable, so a separate bottom image would need its
     * own resource name here.
     */
    public static int closedHandle() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int closedBottomHandle() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int handleTop() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int handleBottom() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int getTopHandleBackground() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int getBottomHandleBackground() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int getTopButtonDrawable() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int getBottomButtonDrawable() {
        return ResourceLookup.getDrawableId("exchange_handle");
    }

    public static int openHandle() {
        return ResourceLookup.getDrawableId("exchange_handle_open");
    }

    public static int openBottomHandle() {
        return ResourceLookup.getDrawableId("exchange_handle_open");
    }

    public static int getTopCollapsedArrow() {
        return ResourceLookup.getDrawableId("exchange_arrow_collapsed");
    }

    public static int getBottomCollapsedArrow() {
        return ResourceLookup.getDrawableId("exchange_arrow_collapsed");
    }

    public static int getTopExpandedArrow() {
        return ResourceLookup.getDrawableId("exchange_arrow_expanded");
    }

    public static int getBottomExpandedArrow() {
        return ResourceLookup.getDrawableId("exchange_arrow_expanded");
    }

    public static int loading() {
        return ResourceLookup.getDrawableId("exchange_loading");
    }

    public static int getProgressBackground() {
        return ResourceLookup.getDrawableId("exchange_loading");
    }

    /**
     * Looked up as an anim resource rather than a drawable, through getResourceId;
     * getProgressAnimation resolves the same animation.
     */
    public static int loadingAnimation() {
        return ResourceLookup.getResourceId("exchange_loading_anim");
    }

    public static int getProgressAnimation() {
        return ResourceLookup.getResourceId("exchange_loading_anim");
    }
}
