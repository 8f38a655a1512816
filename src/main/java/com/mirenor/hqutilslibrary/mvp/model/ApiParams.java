package com.mirenor.hqutilslibrary.mvp.model;

/**
 * 请求参数的根类型：RequestCallback 以此类型回传参数，字段与方法都在 BaseApiParams 中。
 */
public abstract class ApiParams {
}
