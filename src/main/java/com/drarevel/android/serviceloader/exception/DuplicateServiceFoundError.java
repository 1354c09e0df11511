/*
 * Error raised when the service config lists the same key twice, carrying both the existing value
 * and the new one.
 */
package com.drarevel.android.serviceloader.exception;

public class DuplicateServiceFoundError extends Error {

	public DuplicateServiceFoundError(String serviceClassName, String methodName) {
		super("Has more than one SERVICE IMPL Found!\nYou shold check your package's assets/services/ first!\n" +
				  "exist:" + serviceClassName + "\n" +
				  "new:" + methodName);
	}
}
