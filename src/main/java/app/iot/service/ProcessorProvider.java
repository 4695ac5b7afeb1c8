/*
 * ARouter service that returns a ListTransform for a given productId.
 */
package app.iot.service;

import app.iot.callback.ListTransform;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ProcessorProvider extends IProvider {
    ListTransform<?> getProcessor(String productId);
}
