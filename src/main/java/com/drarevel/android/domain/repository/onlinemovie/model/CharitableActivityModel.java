/*
 * Plain holder for a charity activity: id, text content, donation count and status code.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class CharitableActivityModel {

    public long id;
    public String content;
    public int donateNum;
    public int status;
}
