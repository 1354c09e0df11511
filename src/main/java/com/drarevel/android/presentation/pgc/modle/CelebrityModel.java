/*
 * Serializable holder for a celebrity's names, avatar, follow count and follow state, nested in
 * PgcVideoData.
 */
package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;

public class CelebrityModel implements Serializable {

    public String cnName;
    public String enName;
    public String avatar;
    public String representative;
    public int followCount;
    public int followSt;
    public long id;
}
