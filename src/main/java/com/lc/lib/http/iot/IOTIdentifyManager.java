/*
 * Keeps the entries of the two JSON models that ThingModelManager holds, parsed into flat lists of
 * properties, services and events. A list is parsed again only when the manager hands back a
 * different model object. Every lookup first calls identities, which asks the product's loader to
 * load, refreshes both lists under the instance lock and returns a new combined list.
 * refProps2idProps uses the ref lookup and toIdValue to turn values keyed by ref into values keyed
 * by identifier.
 */
package com.lc.lib.http.iot;

import android.text.TextUtils;

import com.lc.lib.http.iot.datatype.ArrayType;
import com.lc.lib.http.iot.manager.ThingModelManager;
import com.lc.lib.http.iot.thing.Property;
import com.lc.lib.http.iot.thing.ThingEvent;
import com.lc.lib.http.iot.thing.ThingService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up thing-model entries (properties, services, events) by identifier or by ref, in the
 * models that ThingModelManager loads (the standard model and the platform's own functions).
 */
public final class IOTIdentifyManager {

    private static final IOTIdentifyManager INSTANCE = new IOTIdentifyManager();

    /**
     * The model objects the lists were last built from. They are compared by identity, so a new
     * object with the same content still triggers a fresh parse.
     */
    private JSONObject parsedThings;
    private JSONObject parsedPlatform;
    /**
     * Read and rebuilt only while holding this instance's lock, in identities and isPlatformFun.
     */
    private final List<IIotIdentity> things = new ArrayList<>();
    private final List<IIotIdentity> platform = new ArrayList<>();

    public static IOTIdentifyManager getInstance() {
        return INSTANCE;
    }

    /** The entry with this ref, or null. */
    public IIotIdentity findPropByRef(String productId, int ref) {
        // Model entries come before platform entries, so when both carry the same ref the model's
        // entry is returned.
        for (IIotIdentity identity : identities(productId)) {
            // getRef returns an Integer, so the null check avoids unboxing a missing ref.
            if (identity.getRef() != null && identity.getRef() == ref) {
                return identity;
            }
        }
        return null;
    }

    /** The entry with this identifier, or null. */
    public IIotIdentity findPropById(String productId, String identifier) {
        for (IIotIdentity identity : identities(productId)) {
            if (TextUtils.equals(identity.getIdentifier(), identifier)) {
                return identity;
            }
        }
        return null;
    }

    /** Whether the ref is one of the functions the platform serves itself (not the device). */
    public boolean isPlatformFun(String productId, int ref) {
        // Called only to load and refresh the lists; its returned copy is not needed, because only
        // the platform list is searched.
        identities(productId);
        synchronized (this) {
            for (IIotIdentity identity : platform) {
                if (identity.getRef() != null && identity.getRef() == ref) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Property values keyed by ref, re-keyed by identifier; a bool's 1/0 becomes true/false and a
     * struct's fields are re-keyed too. A key that is no known ref is kept as it is.
     */
    public Map<String, Object> refProps2idProps(String productId, Map<String, ?> refProps) {
        Map<String, Object> result = new HashMap<>();
        if (refProps == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : refProps.entrySet()) {
            IIotIdentity identity = null;
            // Only keys made of digits, with an optional minus sign, are looked up by ref; other
            // keys are copied unchanged.
            if (entry.getKey() != null && entry.getKey().matches("-?\\d+")) {
                identity = findPropByRef(productId, Integer.parseInt(entry.getKey()));
            }
            // An entry found by ref that is a service or event is not a Property, so its key is
            // kept as it is too. Example: key "12" whose entry is a bool property with value 1
            // becomes that property's identifier with value true.
            if (identity instanceof Property) {
                result.put(identity.getIdentifier(), toIdValue(((Property) identity).getDataType(), entry.getValue()));
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Object toIdValue(DataType<?> dataType, Object value) {
        if (dataType == null || value == null) {
            return value;
        }
        switch (dataType.getType()) {
            case "bool":
                // Compared as text, so an integer 1, a double 1.0 and the string "true" in any
                // case all give true; 0 and any other value give false.
                String text = String.valueOf(value);
                return "1".equals(text) || "1.0".equals(text) || "true".equalsIgnoreCase(text);
            case "struct":
                // Struct fields arrive keyed by their refs as strings, and each field is re-keyed
                // and converted in turn. Fields that are absent or null are left out, and keys
                // that match no field are dropped.
                if (value instanceof Map) {
                    Map<String, Object> struct = new HashMap<>();
                    for (Property field : (List<Property>) dataType.getSpecs()) {
                        Object fieldValue = ((Map<String, Object>) value).get(String.valueOf(field.getRef()));
                        if (fieldValue != null) {
                            struct.put(field.getIdentifier(), toIdValue(field.getDataType(), fieldValue));
                        }
                    }
                    return struct;
                }
                return value;
            // Arrays, numbers, text and every other type pass through unconverted.
            default:
                return value;
        }
    }

    private synchronized List<IIotIdentity> identities(String productId) {
        ThingModelManager manager = ThingModelManager.getInstance();
        // Asks the product's loader to load before every lookup; the models read next are whatever
        // the manager holds afterwards.
        manager.getThingsLoader(productId).loadThings();
        JSONObject model = manager.getThingsModel();
        if (model != null && model != parsedThings) {
            things.clear();
            parse(model, things);
            parsedThings = model;
        }
        JSONObject platformModel = manager.getPlatformModel();
        if (platformModel != null && platformModel != parsedPlatform) {
            platform.clear();
            parse(platformModel, platform);
            parsedPlatform = platformModel;
        }
        // A new list on each call, so callers can iterate it outside the lock while the shared
        // lists are rebuilt.
        List<IIotIdentity> all = new ArrayList<>(things);
        all.addAll(platform);
        return all;
    }

    private static void parse(JSONObject model, List<IIotIdentity> out) {
        JSONArray properties = model.optJSONArray("properties");
        // optJSONArray returns null for a missing key, so a missing section adds nothing.
        for (int i = 0; properties != null && i < properties.length(); i++) {
            out.add(property(properties.optJSONObject(i)));
        }
        JSONArray services = model.optJSONArray("services");
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject service = services.optJSONObject(i);
            List<Property> inputs = new ArrayList<>();
            // A service's inputData entries become Property objects, each with its own data type.
            JSONArray inputData = service.optJSONArray("inputData");
            for (int j = 0; inputData != null && j < inputData.length(); j++) {
                inputs.add(property(inputData.optJSONObject(j)));
            }
            out.add(new ThingService(service.optString("identifier"), service.optInt("ref"), inputs));
        }
        JSONArray events = model.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            out.add(new ThingEvent(event.optString("identifier"), event.optInt("ref")));
        }
    }

    private static Property property(JSONObject json) {
        // optInt gives 0 for a missing ref, and optString gives an empty string for a missing
        // identifier.
        return new Property(json.optString("identifier"), json.optInt("ref"), dataType(json.optJSONObject("dataType")));
    }

    private static DataType<?> dataType(JSONObject json) {
        if (json == null) {
            // With no dataType object the entry counts as text, the same as a dataType that has no
            // type.
            return new DataType<>("text", null);
        }
        String type = json.optString("type", "text");
        if ("struct".equals(type)) {
            List<Property> fields = new ArrayList<>();
            JSONArray specs = json.optJSONArray("specs");
            for (int i = 0; specs != null && i < specs.length(); i++) {
                fields.add(property(specs.optJSONObject(i)));
            }
            return new DataType<>(type, fields);
        }
        if ("array".equals(type)) {
            JSONObject specs = json.optJSONObject("specs");
            // Recurses on specs.item, so an array of arrays yields an ArrayType inside an
            // ArrayType; a missing item falls back to text.
            return new DataType<>(type, new ArrayType(dataType(specs == null ? null : specs.optJSONObject("item"))));
        }
        return new DataType<>(type, null);
    }
}
