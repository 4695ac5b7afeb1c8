package app.core.framework.http.api;

import app.core.lib.request.HttpCall;
import app.core.lib.request.HttpResponse;

import com.lc.stl.exception.BusinessException;

/**
 * Runs a call and gives its answer.
 */
public interface CallExecutor {

    HttpResponse doExecute(HttpCall call) throws BusinessException;
}
