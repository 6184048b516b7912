/*
 * Empty fragment subclass that adds nothing to BaseFragment.
 */
package com.norretia.lcsa.lcsap.fragment;

import com.norretia.androidbase.uibase.fragment.BaseFragment;

public class TaskExecuteFragment extends BaseFragment {
}
