/*
 * Roles queried through getRole; decoded tones are acted on only in CLIENT.
 */
package com.lenovo.anyshare;

public enum NetworkRole {
    DEFAULT,
    IDLE,
    CLIENT,
    SERVER;
}
