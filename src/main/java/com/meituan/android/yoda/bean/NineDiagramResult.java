/*
 * Turns the prompt map of a YodaResult into a nine-diagram prompt: the message split into parts,
 * the raw items list, a numeric type, and a hint decrypted with the given code and turned into
 * digits.
 */
package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.xxtea.NineDiagramEncryption;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NineDiagramResult {
    public String[] message;
    public List items;
    public int[] hint;
    public int type;

    public static NineDiagramResult parse(YodaResult yodaResult, String code) {
        // A missing prompt yields null; message, hint and type are read on the assumption that
        // they are present.
        Map<String, Object> prompt = (Map<String, Object>) yodaResult.data.get("prompt");
        if (prompt == null) {
            return null;
        }
        NineDiagramResult nineDiagramResult = new NineDiagramResult();
        // The regex escapes each asterisk, so "a***b" becomes ["a", "b"].
        nineDiagramResult.message = ((String) prompt.get("message")).split("\\*\\*\\*");
        nineDiagramResult.items = (List) prompt.get("items");
        // If decryption returns null, hint stays null rather than becoming an empty array.
        String hintResult = NineDiagramEncryption.decrypt((String) prompt.get("hint"), code);
        if (hintResult != null) {
            nineDiagramResult.hint = getHintArray(hintResult);
        }
        // Numbers in a parsed JSON map arrive as Double, so 2.0 becomes type 2.
        nineDiagramResult.type = ((Double) prompt.get("type")).intValue();

        return nineDiagramResult;
    }

    public static int[] getHintArray(String hint) {
        // For example "3_1_4" becomes "314", and each character then becomes one digit. The first
        // element of the split is skipped when it is empty, and a non-digit throws NumberFormatException.
        hint = hint.trim().replace("_", "");
        String[] tmpHintArray = hint.split("");
        if (tmpHintArray.length > 0 && tmpHintArray[0].isEmpty()) {
            tmpHintArray = Arrays.copyOfRange(tmpHintArray, 1, tmpHintArray.length);
        }

        int[] hintArray = new int[tmpHintArray.length];
        for (int i = 0; i < hintArray.length; i++) {
            hintArray[i] = Integer.parseInt(tmpHintArray[i]);
        }
        return hintArray;
    }
}
