package app.core.lib.request;

import com.lc.stl.exception.BusinessException;

/**
 * A call of one request. execute() runs it once it is ready; a cancelled call is not run.
 */
public abstract class ApiCallBase implements HttpCall {

    private final ApiRequest request;
    private volatile boolean ready;
    private volatile boolean cancelled;

    public ApiCallBase(ApiRequest request) {
        this.request = request;
    }

    public void setReady() {
        ready = true;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public abstract HttpResponse doExecute() throws BusinessException;

    public abstract void doCancel();

    @Override
    public HttpResponse execute() throws BusinessException {
        if (!ready || cancelled) {
            throw new BusinessException(1, "call not ready or cancelled");
        }
        return doExecute();
    }

    @Override
    public void cancel() {
        cancelled = true;
        doCancel();
    }
}
