/*
 * Declares no members; it is final, so it cannot be extended.
 */
package com.lenovo.anyshare;

public final class TrafficStatsConstants {
}
