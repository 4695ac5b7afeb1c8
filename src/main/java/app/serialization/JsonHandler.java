package app.serialization;

import java.lang.reflect.Type;

/**
 * Converts objects to JSON text and back.
 */
public interface JsonHandler {

    String toJson(Object object);

    <T> T parseJson(String jsonString, Type type);
}
