/*
 * Parses a risk-control verification string such as "1,4|71" into groups split on '|' and items
 * split on ','. It then keeps a second list holding only the groups in which Types reports every
 * type as supported. Callers build it through instance, query both lists by index or by type, and
 * compare the two lists to decide whether a type needs a web page. parseRiskInfo separately stores
 * per-level descriptions for getTypeDescription to join, so it must run before any description
 * lookup.
 */
package com.meituan.android.yoda.data;

import android.text.TextUtils;

import com.meituan.android.yoda.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link TypeChecker}解析处理风控返回的验证方式，对每个验证方式进行判断：
 * 1. 是否是Android端已支持的；
 * 2. 是否需要跳转H5页面处理；
 * 3. 提供对当前的验证方式列表分别区分Native验证和H5验证。
 */
public final class TypeChecker {

    /**
     * 从验证方式字符串中解析出来的全部类型列表，按组合验证分组
     */
    private ArrayList<ArrayList<Integer>> originTypeList = new ArrayList<>(8);

    /**
     * 又经过{@link Types}过滤后，Android端实际能处理的类型
     */
    private ArrayList<ArrayList<Integer>> supportTypeList;

    /**
     * Separates alternative groups; the '|' is escaped because Pattern treats it as regex
     * alternation.
     */
    private static final Pattern PATTERN_GROUP = Pattern.compile("\\|");

    /**
     * Separates the types inside one group, all of which form one combined verification.
     */
    private static final Pattern PATTERN_LIST = Pattern.compile(",");

    private static String TAG = TypeChecker.class.getSimpleName();

    /**
     * Stays null until parseRiskInfo adds at least one entry, and getDescriptionByRiskLevelId
     * iterates it without a null check.
     */
    private List<RiskLevelInfo> infos;

    /**
     * Parsing must come before filtering because excludeUnsupportedType reads the groups
     * split2Group has just filled. A null or empty string leaves both lists empty.
     */
    private TypeChecker(String data) {
        split2Group(data, originTypeList);

        supportTypeList = new ArrayList<>(8);
        excludeUnsupportedType(supportTypeList, originTypeList);
    }

    /***
     * 根据验证方式确定该验证方式位于组合验证中的位置
     * @param type 验证方式，比如图片验证：{@link Types#CONFIRM_PIC}
     * @return -1表示不存在，否则是该验证方式在组合验证列表中的索引位置
     */
    public int getListIndexByType(int type) {
        // The loop does not stop at the first hit, so when a type appears in several groups the
        // last group's index is returned; for "1,4|1" and type 1 the result is 1.
        int result = -1;
        for (int i = 0; i < originTypeList.size(); i++) {
            if (originTypeList.get(i).indexOf(type) != -1) {
                result = i;
            }
        }
        return result;
    }

    /**
     * True only when the type occurs in the parsed input but in no fully supported group. With
     * "1,999|4" the supported list is just [[4]], so type 1 also yields true even though Android
     * handles it, because its whole group was dropped.
     */
    public boolean isNeedJumpWebToSupportType(int type) {
        return isContainType(originTypeList, type) && !isContainType(supportTypeList, type);
    }

    private boolean isContainType(ArrayList<ArrayList<Integer>> originTypeList, int type) {
        for (ArrayList<Integer> groupList : originTypeList) {
            for (Integer currentType : groupList) {
                if (currentType == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 解析risklevelinfo
     * @param riskLevelInfo 风险信息
     */
    public void parseRiskInfo(String riskLevelInfo) {
        try {
            // The argument must be a JSON object whose keys are decimal risk-level ids.
            JSONObject riskInfoJsonObject = new JSONObject(riskLevelInfo);
            Iterator<String> riskInfoIterator = riskInfoJsonObject.keys();
            while (riskInfoIterator.hasNext()) {
                String key = riskInfoIterator.next();
                // Each value is re-parsed from its string form, so a nested object and a string
                // holding object JSON both become a JSONObject. A value that is not object JSON
                // throws and ends the parse.
                riskInfoJsonObject.put(key, new JSONObject(riskInfoJsonObject.get(key).toString()));
            }
            List<RiskLevelInfo> infos = new ArrayList<>();
            Iterator<String> iterator = riskInfoJsonObject.keys();
            while (iterator.hasNext()) {
                String type = iterator.next();
                RiskLevelInfo info = new RiskLevelInfo();
                // A non-numeric key throws NumberFormatException, which the JSONException catch
                // below does not handle.
                info.riskLevel = Integer.parseInt(type);
                info.desc = riskInfoJsonObject.getJSONObject(type).getString("desc");
                info.name = riskInfoJsonObject.getJSONObject(type).getString("name");
                // isSupport comes from Types and does not depend on the verification string given
                // to instance.
                info.isSupport = Types.isSupportType(info.riskLevel);
                infos.add(info);
                // This runs on every pass with the list that is still being filled. A failure
                // after the first entry therefore leaves this.infos holding a partial list, and an
                // object with no keys leaves the previous value untouched.
                this.infos = infos;
            }
        } catch (JSONException e) {
            // JSON errors are only printed, and the type lists built by the constructor stay
            // usable.
            e.printStackTrace();
        }

    }

    /***
     * 根据verify_type数组的值，获取各验证方式条目的描述
     * @param verifyTypes verify_type数组
     * @return 描述字符串
     */
    public String getTypeDescription(List<Integer> verifyTypes) {
        // Joins descriptions with '+' and no leading separator; for [4, 40] it yields the desc of
        // 4, '+', then the desc of 40. An unknown id adds empty text, and an empty list gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < verifyTypes.size(); i++) {
            if (i == 0) {
                builder.append(getDescriptionByRiskLevelId(verifyTypes.get(i)));
            } else {
                builder.append('+');
                builder.append(getDescriptionByRiskLevelId(verifyTypes.get(i)));
            }
        }
        return builder.toString();
    }

    private String getDescriptionByRiskLevelId(int id) {
        // Requires infos stored by parseRiskInfo; the first entry with a matching level wins.
        for (RiskLevelInfo info : infos) {
            if (info.riskLevel == id) {
                return info.desc;
            }
        }
        return "";
    }

    /**
     * 解析验证方式列表字符串
     * @param riskLevelTypes 验证方式列表字符串
     * @return 处理结束后的验证方式对象
     */
    public static TypeChecker instance(String riskLevelTypes) {
        return new TypeChecker(riskLevelTypes);
    }

    public int originSize() {
        return originTypeList.size();
    }

    public int supportSize() {
        return supportTypeList.size();
    }

    /**
     * Lookup uses list equality, so any group with the same types in the same order matches.
     */
    public int originIndexOf(ArrayList<Integer> group) {
        return originTypeList.indexOf(group);
    }

    public int supportIndexOf(ArrayList<Integer> group) {
        return supportTypeList.indexOf(group);
    }

    public ArrayList<Integer> originList(int index) {
        // An index past the end gives null instead of throwing; with two groups, index 2 returns
        // null. A negative index still reaches get and throws.
        return index > originSize() - 1 ? null : originTypeList.get(index);
    }

    public ArrayList<Integer> supportList(int index) {
        // Same bounds rule as originList, applied to the filtered list.
        return index > supportSize() - 1 ? null : supportTypeList.get(index);
    }

    /**
     * filter the types that are not support by android
     * @param destGroupList filtered collection
     * @param srcGroupList original collection
     */
    private void excludeUnsupportedType(List<ArrayList<Integer>> destGroupList, List<ArrayList<Integer>> srcGroupList) {
        if (destGroupList == null || srcGroupList == null) {
            return;
        }
        // A group is added only if every type passes, because the first unsupported type breaks
        // out before the last-index check. An empty group never enters the inner loop and is never
        // added. Kept groups are the same list objects held in originTypeList.
        for (ArrayList<Integer> srcGroup : srcGroupList) {
            for (int i = 0; i < srcGroup.size(); i++) {
                if (!Types.isSupportType(srcGroup.get(i))) {
                    break;
                }
                // the type is supported and it is the last one in the group(split by ',')
                if (i == srcGroup.size() - 1) {
                    destGroupList.add(srcGroup);
                }
            }
        }
    }

    private void split2Group(String typeString, ArrayList<ArrayList<Integer>> destList) {
        if (TextUtils.isEmpty(typeString)) {
            return;
        }
        typeString = typeString.trim();
        // Empty pieces, such as the one between '||', are skipped, so group indexes count only
        // non-empty pieces; "1||4" gives two groups.
        for (String groupStr : PATTERN_GROUP.split(typeString)) {
            if (!TextUtils.isEmpty(groupStr)) {
                ArrayList<Integer> group = new ArrayList<>(4);
                split2Item(groupStr, group);
                destList.add(group);
            }
        }
    }

    private void split2Item(String typeString, ArrayList<Integer> destList) {
        typeString = typeString.trim();
        // Each comma-separated piece becomes one entry via Utils.parseInt, so a group's size
        // equals its piece count.
        for (String typeStr : PATTERN_LIST.split(typeString)) {
            destList.add(Utils.parseInt(typeStr));
        }
    }

    @Override
    public String toString() {
        // The trailing super.toString() appends Object's default identity text after the closing
        // brace.
        return "TypeChecker{" +
                "originTypeList=" + originTypeList +
                ", supportTypeList=" + supportTypeList +
                "}" + super.toString();
    }

    public static class RiskLevelInfo {
        public int riskLevel;
        public boolean isSupport;
        public String desc;
        public String name;

    }
}
