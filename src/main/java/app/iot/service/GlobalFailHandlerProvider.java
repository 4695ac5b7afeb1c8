/*
 * ARouter service that is handed an ApiResponse of any payload type so it can apply its failure
 * handling.
 */
package app.iot.service;

import app.http.ApiResponse;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GlobalFailHandlerProvider extends IProvider {

    void doGlobalFailHandler(ApiResponse<?> response);

}
