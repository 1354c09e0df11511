/*
 * Holds a list of image strings, used as CombinationModel's ultimate section.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

import java.util.List;

public class UltimateModel {

    public List<String> imgList;
}
