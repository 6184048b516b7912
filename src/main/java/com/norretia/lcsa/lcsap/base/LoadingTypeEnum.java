package com.norretia.lcsa.lcsap.base;

/**
 * Tells a list load whether to replace all data or fetch earlier, later or further items.
 */
public enum LoadingTypeEnum {
    // 加载全部
    RELOAD,
    // 加载更早数据
    LOAD_MORE_BEFORE,
    // 加载最近数据
    LOAD_MORE_AFTER,
    // 加载更多数据
    LOAD_MORE
}
