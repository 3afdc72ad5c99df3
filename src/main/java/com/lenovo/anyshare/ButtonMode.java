/*
 * Selects whether the confirm dialog shows one button or two.
 */
package com.lenovo.anyshare;

public enum ButtonMode
{
  ONEBUTTON, TWOBUTTON;
}
