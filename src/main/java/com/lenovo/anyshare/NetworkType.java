/*
 * Kind of network link: none, Wi-Fi or hotspot.
 */
package com.lenovo.anyshare;

enum NetworkType {
    NONE,
    WIFI,
    HOTSPOT
}
