/*
 * Turns a collection of values into a list of the same element type.
 */
package app.iot.callback;

import java.util.Collection;
import java.util.List;

public interface ListTransform<R> {

    List<R> transform(Collection<R> values);

}
