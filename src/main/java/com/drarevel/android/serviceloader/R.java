package com.drarevel.android.serviceloader;

public final class R {

	private R() {
		// not called
	}
}
