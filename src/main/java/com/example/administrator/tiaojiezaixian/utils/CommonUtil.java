/*
 * Drops one leading U+FEFF byte order mark from a string; null or empty input is returned
 * unchanged, and later characters are not checked.
 */
package com.example.administrator.tiaojiezaixian.utils;

public class CommonUtil {

    /**
     * 去掉原始数据开头的 BOM
     * @param orgStr 原始数据
     * @return 格式化后的数据
     */
    public static String transResponse(String orgStr) {

        if(orgStr == null || orgStr.equals("")) {
            return orgStr;
        }

        char[] arr = orgStr.toCharArray();
        if(arr[0] == 0xFEFF) {
            arr = new String(arr, 1, arr.length - 1).toCharArray();
        }

        return new String(arr);
    }
}
