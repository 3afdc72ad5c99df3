/*
 * Package-private class with no fields, methods or constructors declared.
 */
package com.lenovo.anyshare;

class EmptyPlaceholder {
}
