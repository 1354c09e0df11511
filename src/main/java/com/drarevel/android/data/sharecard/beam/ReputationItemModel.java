/*
 * One score-level share; the level parses from either the bookScoreLevel or movieScoreLevel key.
 */
package com.drarevel.android.data.sharecard.beam;

import com.google.gson.annotations.SerializedName;

public class ReputationItemModel {
    @SerializedName(value = "bookScoreLevel", alternate = {"movieScoreLevel"})
    public String scoreLevel;
    public String proportion;
}
