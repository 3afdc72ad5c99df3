package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's MD5.
 */
public class MD5 extends com.calterio.base.utils.MD5 {
}
