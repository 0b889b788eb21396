/*
 * Holds one lazily created instance of a class with no state, guarded by a class-level lock.
 */
package com.example.lujun.minuo.activity.utils;

public class MyAlone {

    private MyAlone(){

    }
    private static MyAlone alone;
    public static synchronized MyAlone getAlone(){
        if(alone==null){
            alone = new MyAlone();
        }
        return alone;
    }
}
