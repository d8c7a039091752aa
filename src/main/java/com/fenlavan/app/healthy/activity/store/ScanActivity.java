/*
 * Declares an activity that adds nothing to what BaseActivity provides.
 */
package com.fenlavan.app.healthy.activity.store;

import com.fenlavan.app.healthy.BaseActivity;

public class ScanActivity extends BaseActivity {
}
