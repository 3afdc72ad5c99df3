/*
 * Class with no fields or methods; its instances carry no state.
 */
package com.lenovo.anyshare;

public class EmptyHolder {
}
