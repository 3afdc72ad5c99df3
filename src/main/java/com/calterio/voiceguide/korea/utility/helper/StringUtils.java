package com.calterio.voiceguide.korea.utility.helper;

/**
 * The voice guide's name for the base library's StringUtils.
 */
public class StringUtils extends com.calterio.base.utils.StringUtils {
}
