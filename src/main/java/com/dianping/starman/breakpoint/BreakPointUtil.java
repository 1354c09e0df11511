/*
 * Converts breakpoint models and their blocks to and from compact JSON strings that use one- or
 * two-letter keys. Model parsing borrows an instance from BreakPointFlyWeightManager and fills it
 * field by field. If any required key is missing, parsing returns the instance to the pool and
 * yields null; building writes every field. The block helpers map a single BreakPointBlock to a
 * JSONObject and a list of blocks to a JSON array, skipping entries that lack a key. Parse
 * failures are logged and produce null or a shorter list rather than an exception.
 */
package com.dianping.starman.breakpoint;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakPointUtil {

    /**
     * Model keys. Changing the value of any key makes records already on disk fail to parse, or
     * lose that field if it is optional.
     */
    private static final String MODEL_ID_KEY = "I";
    private static final String MODEL_POSITION_KEY = "p";
    private static final String MODEL_STATUS_KEY = "ST";
    private static final String MODEL_BLOCKS_KEY = "B";
    private static final String MODEL_INDEXNUMBER_KEY = "N";
    private static final String MODEL_FILENAME_KEY = "F";
    private static final String MODEL_ABSOLUTEPATH_KEY = "A";
    private static final String MODEL_ISSUPPORTBP_KEY = "S";
    private static final String MODEL_CREAT_TIME_KEY = "CT";
    private static final String MODEL_EXPIRE_KEY = "EX";
    private static final String MODEL_ETAG_KEY = "E";
    private static final String MODEL_LAST_MOIDFY_KEY = "LM";
    private static final String MODEL_TOTALLENGTH_KEY = "L";
    private static final String MODEL_DESK_KEY = "D";

    private static final String BLOCK_STARTOFFSET_KEY = "s";
    private static final String BLOCK_TOTALLENGTH_KEY = "t";
    private static final String BLOCK_INDEX_KEY = "i";
    private static final String BLOCK_CURRENTPOSITION_KEY = "c";

    /**
     * Writes the block's four fields; a put failure is only logged, which leaves a partially
     * filled object.
     */
    public static JSONObject getBreakPointBlockStringByObject(BreakPointBlock breakPointBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BLOCK_STARTOFFSET_KEY, breakPointBlock.getStartOffset());
            jsonObject.put(BLOCK_TOTALLENGTH_KEY, breakPointBlock.getTotalLength());
            jsonObject.put(BLOCK_INDEX_KEY, breakPointBlock.getIndex());
            jsonObject.put(BLOCK_CURRENTPOSITION_KEY, breakPointBlock.getCurrentPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * All four keys must be present, otherwise null is returned, so the -1 defaults never reach a
     * built block. A present value of the wrong type reads as 0 through the opt getters.
     */
    public static BreakPointBlock getBreakPointBlockObjectByString(JSONObject jsonObject) {

        boolean isInvalid = false;
        long starOffset = -1;
        long totalLengthKey = -1;
        int index = -1;
        // currentPosition is read as an int, unlike the offset and length, which are read as
        // longs.
        int currentPosition = -1;

        if (jsonObject.has(BLOCK_STARTOFFSET_KEY)) {
            starOffset = jsonObject.optLong(BLOCK_STARTOFFSET_KEY);
        } else {
            isInvalid = true;
        }

        if (jsonObject.has(BLOCK_TOTALLENGTH_KEY)) {
            totalLengthKey = jsonObject.optLong(BLOCK_TOTALLENGTH_KEY);
        } else {
            isInvalid = true;
        }

        if (jsonObject.has(BLOCK_INDEX_KEY)) {
            index = jsonObject.optInt(BLOCK_INDEX_KEY);
        } else {
            isInvalid = true;
        }

        if (jsonObject.has(BLOCK_CURRENTPOSITION_KEY)) {
            currentPosition = jsonObject.optInt(BLOCK_CURRENTPOSITION_KEY);
        } else {
            isInvalid = true;
        }

        BreakPointBlock breakPointBlock = null;
        if (!isInvalid) {
            // The constructor takes the offset, length and index; the current position is set
            // separately afterwards.
            breakPointBlock = new BreakPointBlock(starOffset, totalLengthKey, index);
            breakPointBlock.setCurrentPosition(currentPosition);
        }

        return breakPointBlock;
    }

    /**
     * A malformed array string stops parsing and returns the blocks read so far, so the result is
     * never null but may be empty.
     */
    public static List<BreakPointBlock> getBreakPointBlockObjectByString(String string) {
        List<BreakPointBlock> blocks = new LinkedList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                BreakPointBlock breakPointBlock = getBreakPointBlockObjectByString(object);
                if (breakPointBlock != null) {
                    blocks.add(breakPointBlock);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blocks;
    }

    /**
     * A null or empty list serializes to "[]".
     */
    public static String getBreakPointBlockStringByObject(List<BreakPointBlock> blocks) {
        JSONArray jsonArray = new JSONArray();
        if (blocks != null && !blocks.isEmpty()) {
            for (BreakPointBlock breakPointBlock : blocks) {
                JSONObject jsonObject = getBreakPointBlockStringByObject(breakPointBlock);
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray.toString();
    }

    /**
     * Required keys are I, L, D, S, F, A, p and ST; E, LM, CT and EX are optional. A missing
     * required key sends the borrowed model back to the pool and returns null. Invalid JSON also
     * returns null.
     */
    public static BreakPointModel parseBreakPointModelByString(String model) {

        BreakPointModel breakPointModel = null;

        try {
            JSONObject jsonObject = new JSONObject(model);

            boolean isInvalid = false;

            BreakPointModel tempBreakPointModel = BreakPointFlyWeightManager.instance().getBreakPointModel();

            if (jsonObject.has(MODEL_ID_KEY)) {
                tempBreakPointModel.setId(jsonObject.optString(MODEL_ID_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_TOTALLENGTH_KEY)) {
                tempBreakPointModel.setTotalLengthKey(jsonObject.optLong(MODEL_TOTALLENGTH_KEY));
            } else {
                isInvalid = true;
            }

            // A missing ETag reads as an empty string through optString rather than marking the
            // record invalid.
            tempBreakPointModel.setEtag(jsonObject.optString(MODEL_ETAG_KEY));

            if (jsonObject.has(MODEL_DESK_KEY)) {
                tempBreakPointModel.setDesk(jsonObject.optString(MODEL_DESK_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_ISSUPPORTBP_KEY)) {
                tempBreakPointModel.setIsSupportBpKey(jsonObject.optBoolean(MODEL_ISSUPPORTBP_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_FILENAME_KEY)) {
                tempBreakPointModel.setFileName(jsonObject.optString(MODEL_FILENAME_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_ABSOLUTEPATH_KEY)) {
                // The A, p and ST values use the strict getters, so a value of the wrong type
                // throws JSONException and the method returns null.
                tempBreakPointModel.setSavePath(jsonObject.getString(MODEL_ABSOLUTEPATH_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_POSITION_KEY)) {
                tempBreakPointModel.setPosition(jsonObject.getLong(MODEL_POSITION_KEY));
            } else {
                isInvalid = true;
            }

            if (jsonObject.has(MODEL_STATUS_KEY)) {
                tempBreakPointModel.setDownloadStatus(jsonObject.getInt(MODEL_STATUS_KEY));
            } else {
                isInvalid = true;
            }

            // When an optional field is absent, the pooled model keeps its cleared value of 0.
            if (jsonObject.has(MODEL_LAST_MOIDFY_KEY)) {
                tempBreakPointModel.setLastModify(jsonObject.getLong(MODEL_LAST_MOIDFY_KEY));
            }

            if (jsonObject.has(MODEL_CREAT_TIME_KEY)) {
                tempBreakPointModel.setCreateTime(jsonObject.getLong(MODEL_CREAT_TIME_KEY));
            }

            if (jsonObject.has(MODEL_EXPIRE_KEY)) {
                tempBreakPointModel.setExpire(jsonObject.getLong(MODEL_EXPIRE_KEY));
            }

            // Only a fully valid model leaves the pool, and ownership of it passes to the caller.
            if (!isInvalid) {
                breakPointModel = tempBreakPointModel;
            } else {
                BreakPointFlyWeightManager.instance().returnBreakPointModel(tempBreakPointModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return breakPointModel;
    }

    /**
     * Writes all twelve fields. The JSON produced here is what parseBreakPointModelByString reads
     * back, so both methods must use the same keys.
     */
    public static String buildBreakPointModelByObject(BreakPointModel breakPointModel) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MODEL_ID_KEY, breakPointModel.getId());
            jsonObject.put(MODEL_TOTALLENGTH_KEY, breakPointModel.getTotalLength());
            jsonObject.put(MODEL_ETAG_KEY, breakPointModel.getEtag());
            jsonObject.put(MODEL_DESK_KEY, breakPointModel.getDesk());
            jsonObject.put(MODEL_ISSUPPORTBP_KEY, breakPointModel.getIsSupportBpKey());
            jsonObject.put(MODEL_FILENAME_KEY, breakPointModel.getFileName());
            jsonObject.put(MODEL_ABSOLUTEPATH_KEY, breakPointModel.getSavePath());
            jsonObject.put(MODEL_POSITION_KEY, breakPointModel.getPosition());
            jsonObject.put(MODEL_STATUS_KEY, breakPointModel.getDownloadStatus());
            jsonObject.put(MODEL_LAST_MOIDFY_KEY, breakPointModel.getLastModify());
            jsonObject.put(MODEL_CREAT_TIME_KEY, breakPointModel.getCreateTime());
            jsonObject.put(MODEL_EXPIRE_KEY, breakPointModel.getExpire());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


}
