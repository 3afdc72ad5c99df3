package com.calterio.uniloginsdk.util;

/**
 * The login library's name for the base library's OpenUDID.
 */
public class OpenUDID extends com.calterio.base.thirdparty.openudid.OpenUDID {
}
