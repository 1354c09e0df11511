/*
 * Wraps the list of career works as a single value object.
 */
package com.drarevel.android.presentation.feed.model;

import java.util.List;

public class UserCareerWorksVO {
    public List<UserCareerWork> works;
}
