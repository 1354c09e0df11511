/*
 * Stand-in for Picasso's JS core archive error: a model could not be decoded.
 */
package com.dianping.jscore.model;

public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
