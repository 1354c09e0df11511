/*
 * Holds one content string, used as CombinationModel's desc section.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class DescModel {

    public String content;
}
