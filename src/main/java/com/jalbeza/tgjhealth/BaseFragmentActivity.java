package com.jalbeza.tgjhealth;

import android.support.v4.app.FragmentActivity;

/**
 * 含有 Fragment 的页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
