package com.norretia.androidbase.uibase.fragment;

/**
 * Base of the app's fragments: registered with RxBus from onCreate to onDestroy. It is
 * com.norretia.lcsa.evaluatetool.base.BaseFragment under this library's name.
 */
public class BaseFragment extends com.norretia.lcsa.evaluatetool.base.BaseFragment {
}
