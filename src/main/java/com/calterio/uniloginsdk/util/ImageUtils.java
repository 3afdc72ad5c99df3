package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's ImageUtils.
 */
public class ImageUtils extends com.calterio.base.utils.ImageUtils {
}
