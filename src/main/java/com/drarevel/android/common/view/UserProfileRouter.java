package com.drarevel.android.common.view;

import android.content.Intent;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Builds the intent that opens a user's profile page.
 */
public interface UserProfileRouter extends IProvider {
    Intent goToUserProfile(long userId, String avatarUrl);
}
