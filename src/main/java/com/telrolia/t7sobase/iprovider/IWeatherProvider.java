/*
 * ARouter provider type that adds no methods to IProvider.
 */
package com.telrolia.t7sobase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWeatherProvider extends IProvider {
}
