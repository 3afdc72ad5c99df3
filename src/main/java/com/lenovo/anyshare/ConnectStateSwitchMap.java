/*
 * Gives ONLINE case 1 and OFFLINE case 2; any other UserStatus constant stays 0, and each slot is
 * filled under its own guard.
 */
package com.lenovo.anyshare;

// Ordinal lookup table for switches over UserStatus.
class ConnectStateSwitchMap {

	static final int[] $SwitchMap$com$lenovo$anyshare$UserStatus = new int[UserStatus.values().length];
	
	static {
		try {
			$SwitchMap$com$lenovo$anyshare$UserStatus[UserStatus.ONLINE.ordinal()] = 1;
		}catch(NoSuchFieldError ex) { }
		try {
			$SwitchMap$com$lenovo$anyshare$UserStatus[UserStatus.OFFLINE.ordinal()] = 2;
		}catch(NoSuchFieldError ex) { }
	}
}
