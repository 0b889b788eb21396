/*
 * Reports an image decode, handing over the ZXing Result on success or signalling a bare failure.
 */
package com.example.lujun.minuo.activity.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);
    void onImageDecodeFailed();
}
