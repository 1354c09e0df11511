/*
 * Stand-in for the Dianping archive's error: an archive could not be read.
 */
package com.dianping.archive;

public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
