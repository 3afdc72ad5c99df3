package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's DesUtils.
 */
public class DesUtils extends com.calterio.base.utils.DesUtils {
}
