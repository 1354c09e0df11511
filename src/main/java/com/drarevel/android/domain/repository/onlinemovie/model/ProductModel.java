/*
 * Plain holder for a product name, image, status code and content text.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class ProductModel {
    public String productName;
    public String productImg;
    public int status;
    public String content;
}
