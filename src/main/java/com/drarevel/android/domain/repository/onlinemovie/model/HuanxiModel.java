/*
 * Holds a gift string and a content string, used as CombinationModel's huanXiVip section.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class HuanxiModel {

    public String gift;
    public String content;
}
