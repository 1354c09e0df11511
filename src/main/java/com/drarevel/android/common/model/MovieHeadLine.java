package com.drarevel.android.common.model;

import java.io.Serializable;

/**
 * A news headline attached to a movie (Movie's headline lists).
 */
public class MovieHeadLine implements Serializable {
}
