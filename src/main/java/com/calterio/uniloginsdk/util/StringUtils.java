package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's StringUtils.
 */
public class StringUtils extends com.calterio.base.utils.StringUtils {
}
