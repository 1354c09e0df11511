/*
 * Result of getPlayerSchemeResult, holding an H5 schema string and an app schema string.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class PlayerSchemaResult {
    public String h5Schema;
    public String appSchema;
}
