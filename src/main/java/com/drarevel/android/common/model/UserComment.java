package com.drarevel.android.common.model;

import java.io.Serializable;

/**
 * The current user's comment on a movie (Movie's user comment).
 */
public class UserComment implements Serializable {
}
