/*
 * Decides whether a pair of content type and file kind may be used, checking a built-in permit
 * list first and then a supplied or current permit list.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermitChecker {

	private static List builtinPermits;

	static {
		builtinPermits = new ArrayList();
		// APP with RAW is always permitted, whatever the permit list holds.
		builtinPermits.add(new ContentPermit(ContentType.APP, FileKind.RAW));
	}

	public static List getCurrentPermits() {
		// Requires ContentManager to have a current source; isPermittedIn treats its items as
		// ContentPermit objects.
		return ContentManager.getInstance().peekSource().listItems();
	}

	public static boolean isPermitted(ContentType type, FileKind fileType) {
		return isPermittedIn(getCurrentPermits(), type, fileType);
	}

	public static boolean isPermittedIn(List permits, ContentType type, FileKind fileType) {
		if (isBuiltinPermitted(type, fileType)) {
			return true;
		}
		if (permits != null) {
			for (Iterator iterator = permits.iterator(); iterator.hasNext();) {
				ContentPermit permit = (ContentPermit) iterator.next();
				if (permit.matches(type, fileType)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isBuiltinPermitted(ContentType type, FileKind fileType) {
		for (Iterator iterator = builtinPermits.iterator(); iterator.hasNext();) {
			ContentPermit permit = (ContentPermit) iterator.next();
			if (permit.matches(type, fileType)) {
				return true;
			}
		}
		return false;
	}
}
