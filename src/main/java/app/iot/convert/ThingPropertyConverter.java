/*
 * Converts IoT request parameters from identifier names to the refs of the product's thing model,
 * then flattens the request into a map. convertParams dispatches on the parameter type, loads that
 * product's thing model, and resolves identifiers through IOTIdentifyManager. convertProperties,
 * convertProperty and convertService turn keys into refs, and convertValue reshapes values
 * recursively by data type. The parameter object is changed in place before it is flattened.
 */
package app.iot.convert;

import app.core.lib.request.ParamBuilder;
import app.home.dispatch.AppLog;
import app.common.base.utils.MapUtils;

import com.lc.lib.http.bean.IOTPropGetParam;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IOTServiceParam;
import com.lc.lib.http.iot.DataType;
import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.datatype.ArrayType;
import com.lc.lib.http.iot.manager.ThingModelManager;
import com.lc.lib.http.iot.thing.Property;
import com.lc.lib.http.iot.thing.ThingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThingPropertyConverter implements ParamBuilder {

    @Override
    public Map<String, Object> convertParams(Object... datas) {
        Map<String, Object> mtd = null;
        if (datas != null && datas.length > 0) {
            try {
                Object data = datas[0];
                mtd = new HashMap<>();
                if (data instanceof IOTServiceParam) {
                    String productId = ((IOTServiceParam) data).getProductId();
                    // Each branch loads the product's thing model before any identifier lookup.
                    ThingModelManager.getInstance().getThingsLoader(productId).loadThings();
                    String service = ((IOTServiceParam) data).getService();
                    Map<String, Object> inputData = new HashMap<>();
                    // The service identifier is replaced by its ref. Its input is wrapped under
                    // the original identifier so convertProperties resolves it as a ThingService,
                    // then unwrapped by ref, falling back to an empty map when the conversion
                    // gives null.
                    IIotIdentity iotIdentity = IOTIdentifyManager.getInstance().findPropById(productId, service);
                    ((IOTServiceParam) data).setService("" + iotIdentity.getRef());
                    inputData.put(service, ((IOTServiceParam) data).getInputData());
                    Map<String, Object> propMap = convertProperties(productId, inputData);
                    ((IOTServiceParam) data).setInputData(propMap.get(iotIdentity.getRef().toString()) == null ? new HashMap<>() : propMap.get(iotIdentity.getRef().toString()));
                } else if (data instanceof IOTPropGetParam) {
                    String productId = ((IOTPropGetParam) data).getProductId();
                    ThingModelManager.getInstance().getThingsLoader(productId).loadThings();
                    List<String> props = new ArrayList<>();
                    // Identifiers the model doesn't know are dropped, so ["a", "x"] with only "a"
                    // known gives a single ref.
                    for (String prop : ((IOTPropGetParam) data).getProperties()) {
                        IIotIdentity iotIdentity = IOTIdentifyManager.getInstance().findPropById(productId, prop);
                        if (iotIdentity != null) {
                            props.add("" + iotIdentity.getRef());
                        }
                    }
                    ((IOTPropGetParam) data).setProperties(props);
                } else if (data instanceof IOTPropSetParam) {
                    String productId = ((IOTPropSetParam) data).getProductId();
                    ThingModelManager.getInstance().getThingsLoader(productId).loadThings();
                    // Property keys become refs, and values are converted according to their data
                    // types.
                    Map<String, Object> properties = MapUtils.toMap(((IOTPropSetParam) data).getProperties());
                    ((IOTPropSetParam) data).setProperties(convertProperties(productId, properties));
                }
                // What gets flattened is the changed parameter, not the caller's original values.
                mtd = MapUtils.toMap(data);
            } catch (Exception e) {
                AppLog.logger.errorThrowable(e);
            }
            if (datas.length > 1) {
                AppLog.logger.info("there is some param lost");
            }
        }
        return mtd;
    }

    public final Map<String, Object> convertProperties(String productId, Map<String, Object> properties) {
        // A null map gives an empty result. Unknown identifiers, and identities that are neither
        // Property nor ThingService, are left out.
        Map<String, Object> result = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                IIotIdentity iotIdentity = IOTIdentifyManager.getInstance().findPropById(productId, entry.getKey());
                if (iotIdentity != null) {
                    if (iotIdentity instanceof Property) {
                        result.put(iotIdentity.getRef().toString(), convertProperty(iotIdentity, entry.getValue()));
                    } else if (iotIdentity instanceof ThingService) {
                        result.put(iotIdentity.getRef().toString(), convertService(iotIdentity, entry.getValue()));
                    }
                }
            }
        }
        return result;
    }

    public final Object convertValue(DataType<?> dataType, Object value) {
        Object result;
        // text, date, enum, int and any unlisted type pass through unchanged.
        switch (dataType.getType()) {
            case "text":
            case "date":
            case "enum":
            case "int":
                result = value;
                break;
            case "bool":
                // Anything whose string form is "true", such as Boolean true or the string "true",
                // becomes 1; everything else, including null and "false", becomes 0.
                if ("true".equals(String.valueOf(value))) {
                    result = 0x1;
                } else {
                    result = 0x0;
                }
                break;
            case "struct":
                // Struct fields are read by identifier, written by ref, and each is converted by
                // its own type, recursively.
                List<Property> structSpecs = (List<Property>) dataType.getSpecs();
                Map<String, Object> valMap = MapUtils.toMap(value);
                Map<String, Object> struct = new HashMap<>();
                result = struct;
                for (Property spec : structSpecs) {
                    struct.put(spec.getRef() + "", convertValue(spec.getDataType(), valMap.get(spec.getIdentifier())));
                }
                break;
            case "array":
                // Each element is converted with the array's item type, keeping the order.
                ArrayType arraySpecs = (ArrayType) dataType.getSpecs();
                List<Object> list = (List<Object>) value;
                List<Object> array = new ArrayList<>();
                result = array;
                for (Object item : list) {
                    array.add(convertValue(arraySpecs.getItem(), item));
                }
                break;
            default:
                result = value;
                break;
        }
        return result;
    }

    public final Object convertProperty(IIotIdentity iotIdentity, Object value) {
        Property property = (Property) iotIdentity;
        return convertValue(property.getDataType(), value);
    }

    /**
     * Returns null when the service has no input specs or the value is null. Otherwise each spec
     * is read from the value by identifier and keyed by ref, and absent fields are converted from
     * null.
     */
    public final Object convertService(IIotIdentity iotIdentity, Object value) {
        Map<String, Object> inputData = new HashMap<>();
        ThingService service = (ThingService) iotIdentity;
        List<Property> inputSpecs = service.getInputData();
        if (inputSpecs == null) {
            return null;
        }
        Map<String, Object> valMap = MapUtils.toMap(value);
        if (value == null) {
            return null;
        }
        for (Property spec : inputSpecs) {
            inputData.put(spec.getRef().toString(), convertValue(spec.getDataType(), valMap.get(spec.getIdentifier())));
        }
        return inputData;
    }

}
