/*
 * Binary search over an ascending int array that returns an index of x, or -1 when x is absent.
 */
package com.lenovo.anyshare;

public final class IntSearch {

	// 使用二分查找法在整型数组a中查找数字x是否在其中
	public static int binarySearch(int[] a, int x) {
		int low = 0;
		int high = a.length - 1;
		while (low <= high) {
			int middle = (int) ((low + high) / 2);
			if (a[middle] == x) {
				return middle;
			} else if (a[middle] < x) {
				low = middle + 1;
			} else {
				high = middle - 1;
			}
		}
		return -1;
	}
}
