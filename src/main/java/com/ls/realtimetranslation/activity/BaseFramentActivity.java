package com.ls.realtimetranslation.activity;

/**
 * Base of the screens that host fragments; the same request machinery as BaseActivity.
 */
public class BaseFramentActivity extends BaseActivity {
}
