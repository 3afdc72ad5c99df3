/*
 * Screen classes returned by the diagonal-size check in getDeviceType.
 */
package com.lenovo.anyshare;

public enum DeviceType {
    DEVICE_PHONE, DEVICE_PAD
}
