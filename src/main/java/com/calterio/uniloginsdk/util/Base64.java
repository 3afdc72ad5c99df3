package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's Base64.
 */
public class Base64 extends com.calterio.base.utils.Base64 {
}
