/*
 * Holds a single float rank, zero until assigned.
 */
package com.drarevel.android.presentation.feed.model;

public class UserCareerRank {
    public float rank = 0;
}
