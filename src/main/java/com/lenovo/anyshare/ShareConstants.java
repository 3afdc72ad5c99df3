package com.lenovo.anyshare;

/**
 * A final class that declares no fields, constants or methods.
 */
public final class ShareConstants {}
