/*
 * Null-and-size checks for strings and lists, used as guards before their values are read.
 */
package com.pelrinia.videoeditor.utils;

import java.util.List;

public class EmptyCheck {

    public static boolean isStringEmpty(String str){
        // The literal text "null" also counts as empty, so a value that was turned into a string
        // from null is rejected as well.
        if (str == null || str == "" || str.equals("") || str.equals("null")  ){
            return true;
        }
        return false;
    }

    public static boolean isListEmpty(List data) {
        if (data == null  || data.size() <=0 ){
            return true;
        }
        return false;
    }
}
