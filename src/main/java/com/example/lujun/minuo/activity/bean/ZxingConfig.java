/*
 * Serializable set of four boolean switches (playBeep, shake, decodeBarCode and fullScreenScan)
 * with plain getters and setters. Every flag starts false until a setter changes it. Because the
 * class is Serializable, the whole object can be passed where a Serializable value is accepted.
 */
package com.example.lujun.minuo.activity.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private boolean playBeep;
    private boolean shake;
    private boolean decodeBarCode;
    private boolean fullScreenScan;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
