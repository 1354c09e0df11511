package com.meituan.passport;

/**
 * Options of the login flow: risk checks, the partner and the join key of the host.
 */
public class PassportConfig {

    private static boolean risk;
    private static int partner = -1;
    private static String joinKey = "";
    private static boolean showPolicyDialog;

    public static void setRisk(boolean needRisk) {
        risk = needRisk;
    }

    public static boolean needRisk() {
        return risk;
    }

    public static void setPartner(int p) {
        partner = p;
    }

    public static int getPartner() {
        return partner;
    }

    public static String getJoinKey() {
        return joinKey;
    }

    public static boolean showPolicyDialog() {
        return showPolicyDialog;
    }

    public static class Builder<T extends Builder> {

        public T joinKey(String key) {
            joinKey = key == null ? "" : key;
            return (T) this;
        }

        public T showPolicyDialog(boolean show) {
            showPolicyDialog = show;
            return (T) this;
        }
    }
}
