package com.lenovo.anyshare;

/**
 * How a connection came about: by itself, through a heard tone, or by the user's choice.
 */
public enum NetworkMode {
    MODE_AUTO,
    MODE_TONE,
    MODE_USER
}
