/*
 * Extends the common User model with identification and certificate icon, name and redirect URL
 * fields.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import com.drarevel.android.common.model.User;

public class UserWrap extends User {
    public int identification;
    public String certificateIcon;
    public String certificateName;
    public String certificateRedirectUrl;
}
