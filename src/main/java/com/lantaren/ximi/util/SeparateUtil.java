/*
 * Converts between a comma-separated string and a list of strings in both directions; items are
 * not trimmed or escaped, so an item that itself contains a comma becomes two items on the way
 * back.
 */
package com.lantaren.ximi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 逗号分隔的字符串与列表互转 (如 pic_list)
 */
public class SeparateUtil {

    /** "a,b,c" -> [a, b, c], 空串得空列表 */
    public static List<String> ConvertStrToList(String str) {
        List<String> list = new ArrayList<String>();
        if (str == null || str.length() == 0) {
            return list;
        }
        // split already drops trailing empty pieces, and the length check drops the inner ones
        // too, so "a,,b," gives [a, b], while "a, b" keeps " b" with its space.
        for (String s : str.split(",")) {
            if (s.length() > 0) {
                list.add(s);
            }
        }
        return list;
    }

    /** [a, b, c] -> "a,b,c" */
    public static String SeparateToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // A comma is added only when something has already been written, so an empty list
            // gives "" and leading empty items add nothing: ["", "b"] gives "b".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
