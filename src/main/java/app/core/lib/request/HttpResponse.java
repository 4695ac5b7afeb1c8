package app.core.lib.request;

/**
 * The raw answer of a call: its JSON body.
 */
public interface HttpResponse {

    String getBody();
}
