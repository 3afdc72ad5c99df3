package com.calterio.uniloginsdk.util;

/**
 * The login library's name for OpenUDID's manager.
 */
public class OpenUDID_manager extends org.OpenUDID.OpenUDID_manager {
}
