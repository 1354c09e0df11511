package com.meituan.passport.pojo;

import java.util.List;

/**
 * Third-party accounts bound to the logged-in user.
 */
public class BindInfo {
    public List<Bind> binds;

    public static class Bind {
        public String type;
        public String nickname;
    }
}
