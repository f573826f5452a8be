/*
 * Declares no members; this screen's behaviour comes entirely from BaseActivity.
 */
package com.garmetor.elvshi.ui.activity.personal;

import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class MyIncomeActivity extends BaseActivity {

}
