package com.mirenor.hqutilslibrary.baseui;

/**
 * BaseActivity外露方法接口（统一管理）
 */
public interface IMethodOfActivity {
}
