/*
 * Declares an empty package-private class with no members.
 */
package com.lenovo.anyshare;

class ContactListPlaceholder {
}
