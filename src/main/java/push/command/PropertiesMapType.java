/*
 * Subclassing captures HashMap<String, Object> as a full generic type for fastjson
 * deserialization.
 */
package push.command;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

public final class PropertiesMapType extends TypeReference<HashMap<String, Object>> {

}
