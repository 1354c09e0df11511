package com.meituan.passport.mtui.retrieve;

import com.meituan.passport.mtui.R;

/**
 * The screens of the retrieve graph, named by the labels of their destinations.
 */
public enum RetrieveNavigateType {
    InputAccount(R.id.passport_retrieve_nav_input_account),
    CheckSecurity(R.id.passport_retrieve_nav_check_security),
    InputNewPassword(R.id.passport_retrieve_nav_new_password);

    private final int navigationId;

    RetrieveNavigateType(int navigationId) {
        this.navigationId = navigationId;
    }

    public int navigationId() {
        return navigationId;
    }

    public static RetrieveNavigateType from(String label) {
        for (RetrieveNavigateType type : values()) {
            if (type.name().equals(label)) {
                return type;
            }
        }
        return InputAccount;
    }
}
