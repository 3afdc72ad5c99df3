/*
 * Package-private class declaring no fields or methods.
 */
package com.lenovo.anyshare;

class EmptyHolder2 {
}
