/*
 * Builds the JSON error objects that the bridges send through sendFail, by serializing the
 * builder's own fields with Gson.
 */
package com.drarevel.android.picasso.bridge;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoErrorBuilder {

    private static Gson gson = new Gson();

    /**
     * UNDEFINE_ERROR gets its error entry in the static block below. It is also the fallback when
     * build cannot parse.
     */
    public static final JSONObject UNDEFINE_ERROR = new JSONObject();
    public static final JSONObject EMPTY = new JSONObject();
    /**
     * Static fields initialize in textual order, so gson already exists when ARGS_ERROR calls
     * build.
     */
    public static final JSONObject ARGS_ERROR = PicassoErrorBuilder.newBuilder().setMsg("输入参数错误！").build();

    static {
        try {
            PicassoErrorBuilder.UNDEFINE_ERROR.put("error", "未知错误！");
        } catch (JSONException ignore) {
        }
    }

    private long code;


    private String message;


    private Object info;


    private PicassoErrorBuilder() {
    }

    public static PicassoErrorBuilder newBuilder() {
        return new PicassoErrorBuilder();
    }

    public PicassoErrorBuilder setCode(long code) {
        this.code = code;
        return this;
    }

    public PicassoErrorBuilder setMsg(String error) {
        this.message = error;
        return this;
    }

    public PicassoErrorBuilder setObj(Object info) {
        this.info = info;
        return this;
    }

    public JSONObject build() {
        try {
            // Gson writes the instance fields code, message and info, and skips static fields and,
            // by default, nulls. For example, setMsg("x") alone gives {"code":0,"message":"x"}.
            return new JSONObject(gson.toJson(this));
        } catch (JSONException ignore) {
            return UNDEFINE_ERROR;
        }
    }

}
