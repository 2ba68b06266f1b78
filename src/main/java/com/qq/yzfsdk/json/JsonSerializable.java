/*
 * Maps beans to and from org.json objects by reflection. getJsonFields gathers the annotated
 * instance fields of a class and its superclasses, stopping at this base class. fromJSONObject
 * chooses for each field between a default, null, or readValue, which converts by field type and
 * builds nested beans and lists through createBean. toJSONObject mirrors this through writeValue.
 */
package com.qq.yzfsdk.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the beans: fills each field marked with {@link JsonProp} from that key of a JSON object
 * and writes the marked fields back. A list field names its element class with {@link JsonList};
 * bean elements and bean fields are created through their public no-arg constructor.
 */
public class JsonSerializable {

    public JsonSerializable() {
    }

    /**
     * Parses the text first; malformed JSON throws JSONException.
     */
    public JsonSerializable(String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * When a subclass constructor calls this one, fromJSONObject runs before the subclass's own
     * field initializers, and those initializers then overwrite any value it set.
     */
    public JsonSerializable(JSONObject jb) throws JSONException {
        fromJSONObject(jb);
    }

    private static List<Field> getJsonFields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come before superclass fields. setAccessible lets private fields be read
        // and written.
        for (Class<?> c = cls; c != null && c != JsonSerializable.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped even when they are annotated.
                if (field.isAnnotationPresent(JsonProp.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The bean class needs a public no-arg constructor. Reflection failures become a JSONException
     * naming the class, while JSON errors from the nested fill pass through unchanged.
     */
    private static JsonSerializable createBean(Class<?> cls, JSONObject jb) throws JSONException {
        try {
            JsonSerializable bean = (JsonSerializable) cls.getConstructor().newInstance();
            bean.fromJSONObject(jb);
            return bean;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
    }

    /**
     * The value of an absent key: the field's default annotation, or null when it has none (the
     * field then keeps its value).
     */
    private static Object defaultValue(Field field) {
        // Only the first matching annotation, checked in this order, supplies the default, boxed,
        // for example an Integer for JsonInt.
        if (field.isAnnotationPresent(JsonString.class)) {
            return field.getAnnotation(JsonString.class).def();
        } else if (field.isAnnotationPresent(JsonInt.class)) {
            return field.getAnnotation(JsonInt.class).def();
        } else if (field.isAnnotationPresent(JsonLong.class)) {
            return field.getAnnotation(JsonLong.class).def();
        } else if (field.isAnnotationPresent(JsonShort.class)) {
            return field.getAnnotation(JsonShort.class).def();
        } else if (field.isAnnotationPresent(JsonFloat.class)) {
            return field.getAnnotation(JsonFloat.class).def();
        } else if (field.isAnnotationPresent(JsonDouble.class)) {
            return field.getAnnotation(JsonDouble.class).def();
        } else if (field.isAnnotationPresent(JsonBoolean.class)) {
            return field.getAnnotation(JsonBoolean.class).def();
        }
        return null;
    }

    private static Object readValue(Field field, JSONObject jb, String key) throws JSONException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return jb.getString(key);
        } else if (type == int.class || type == Integer.class) {
            return jb.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return jb.getLong(key);
        } else if (type == short.class || type == Short.class) {
            // Read as an int and narrowed, so values outside the short range wrap; for example,
            // 40000 becomes -25536.
            return (short) jb.getInt(key);
        } else if (type == float.class || type == Float.class) {
            // Read as a double and narrowed to float, which may round the value.
            return (float) jb.getDouble(key);
        } else if (type == double.class || type == Double.class) {
            return jb.getDouble(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return jb.getBoolean(key);
        } else if (type == JSONObject.class) {
            return jb.getJSONObject(key);
        } else if (type == JSONArray.class) {
            return jb.getJSONArray(key);
        } else if (List.class.isAssignableFrom(type)) {
            JSONArray array = jb.getJSONArray(key);
            JsonList listAnnotation = field.getAnnotation(JsonList.class);
            // Without JsonList, the elements are read as strings.
            String elementName = listAnnotation != null ? listAnnotation.value() : "java.lang.String";
            List<Object> list = new ArrayList<Object>();
            Class<?> elementClass;
            try {
                elementClass = Class.forName(elementName);
            } catch (ClassNotFoundException e) {
                throw new JSONException("unknown list element " + elementName);
            }
            for (int i = 0; i < array.length(); i++) {
                // A bean element must be a JSON object; any other element class takes the raw
                // value org.json holds at that index.
                if (JsonSerializable.class.isAssignableFrom(elementClass)) {
                    list.add(createBean(elementClass, array.getJSONObject(i)));
                } else if (elementClass == String.class) {
                    list.add(array.getString(i));
                } else {
                    list.add(array.get(i));
                }
            }
            return list;
        } else if (JsonSerializable.class.isAssignableFrom(type)) {
            return createBean(type, jb.getJSONObject(key));
        }
        // Any other field type gets the raw org.json value as it is.
        return jb.get(key);
    }

    private static Object writeValue(Object value) throws JSONException {
        if (value instanceof JsonSerializable) {
            return ((JsonSerializable) value).toJSONObject();
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                // A null element is written as JSONObject.NULL so later elements keep their
                // positions; nested beans and lists recurse.
                array.put(element == null ? JSONObject.NULL : writeValue(element));
            }
            return array;
        }
        // Other values go in unchanged, leaving JSONObject.put to handle them.
        return value;
    }

    protected void fromJSONObject(JSONObject jb) throws JSONException {
        for (Field field : getJsonFields(getClass())) {
            String key = field.getAnnotation(JsonProp.class).value();
            Object value;
            // An absent key takes the annotation default, or keeps the current value when there is
            // none. An explicit null sets the field to null, except for primitives. Any other
            // value is converted by readValue.
            if (!jb.has(key)) {
                value = defaultValue(field);
                if (value == null) {
                    continue;
                }
            } else if (jb.isNull(key)) {
                // A primitive cannot hold null, so it keeps its current value.
                if (field.getType().isPrimitive()) {
                    continue;
                }
                value = null;
            } else {
                value = readValue(field, jb, key);
            }
            try {
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new JSONException("cannot set " + key + ": " + e);
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jb = new JSONObject();
        for (Field field : getJsonFields(getClass())) {
            try {
                Object value = field.get(this);
                // Null fields are left out, so after a round trip an explicit null becomes an
                // absent key, which fromJSONObject treats as a default or as no change.
                if (value != null) {
                    jb.put(field.getAnnotation(JsonProp.class).value(), writeValue(value));
                }
            } catch (IllegalAccessException e) {
                throw new JSONException("cannot read " + field.getName() + ": " + e);
            }
        }
        return jb;
    }

    public String toJSONString() throws JSONException {
        return toJSONObject().toString();
    }
}
