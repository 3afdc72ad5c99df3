package com.lenovo.lps.reaper.sdk.common;

/** Priority class of an event; its ordinal indexes the per-priority dispatch arrays and limits. */
public enum DispatchType {
    /**
     * Do not reorder or insert values: the ordinals appear in server values and index arrays, and
     * moving them changes their meaning.
     */
    HIGH, NORMAL, LOW
}
