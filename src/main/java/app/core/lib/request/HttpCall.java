package app.core.lib.request;

import com.lc.stl.exception.BusinessException;

/**
 * One call on its way: run it (blocking) or cancel it.
 */
public interface HttpCall {

    HttpResponse execute() throws BusinessException;

    void cancel();
}
