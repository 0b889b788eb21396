/*
 * Empty FragmentActivity subclass that adds nothing to support-library fragment handling.
 */
package com.example.lujun.minuo.activity.base;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
