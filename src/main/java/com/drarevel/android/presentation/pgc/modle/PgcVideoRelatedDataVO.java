/*
 * Serializable wrapper whose pgcList holds the related videos returned by
 * ContentApiPgc.getVideoRelated.
 */
package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;
import java.util.List;

public class PgcVideoRelatedDataVO implements Serializable {
    public List<PgcVideoRelatedData> pgcList;
}
