/*
 * Looks up three push-style transition animation ids by resource name at run time through
 * ResourceLookup, instead of referencing generated resource fields.
 */
package com.solsalio.View.resource;

import com.solsalio.Public.ResourceLookup;

public class TransitionAnimIds {
    public static int getPushUpInResId() {
        return ResourceLookup.getResourceId("exchange_push_up_in");
    }

    public static int getPushUpOutResId() {
        return ResourceLookup.getResourceId("exchange_push_up_out");
    }

    public static int getPushDownOutResId() {
        return ResourceLookup.getResourceId("exchange_push_down_out");
    }
}
