/*
 * Supplies a fresh, empty mutable map that callers fill with request parameters before sending.
 */
package com.example.lujun.minuo.activity.utils;

import java.util.HashMap;
import java.util.Map;

public class DummyData {

    public static Map<String,String> getDummyDa(){
        Map<String,String> map = new HashMap<>();
        String stamp = System.currentTimeMillis()+"";

        return map;
    }
}
