/*
 * Holds a user's id, signature string and numeric type code.
 */
package com.drarevel.android.domain.liveroom.repository.model;

public class LiveUserSign {
    public String userId;
    public String userSig;
    public int userType;//1-观众 2-主播
}
