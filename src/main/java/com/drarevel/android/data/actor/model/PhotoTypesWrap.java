/*
 * Holds the list of photo types, null until assigned.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.domain.actor.repository.model.PhotoType;

import java.util.List;

/**
 * 图片类型列表
 */
public class PhotoTypesWrap {
    public List<PhotoType> types;
}
