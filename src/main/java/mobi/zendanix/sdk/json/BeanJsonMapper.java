/*
 * Maps between JSON text and plain objects by reflection over fields annotated with JSONField,
 * keyed by the annotation's value. The constructor collects those fields once per class. getObject
 * instantiates the class with its no-argument constructor and fills each field according to its
 * type, and toJson reads the fields back out. Nested beans, lists and maps are delegated to
 * mappers from JsonMapperRegistry, which creates and caches them per class. Both directions return
 * null instead of throwing on any failure.
 */
package mobi.zendanix.sdk.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BeanJsonMapper<E> implements JsonMapper<E> {

	private JsonMapperRegistry factory;
	private Class<E> beanClass;
	private Map<String, Field> fieldsByJsonName;
	protected BeanJsonMapper(JsonMapperRegistry factory, Class<E> protoTypeClass){
		this.factory = factory;
		this.beanClass = protoTypeClass;
		fieldsByJsonName = new HashMap<String, Field>();
		Class c = protoTypeClass;
		// Walks up to Object so inherited annotated fields are included. If two levels use the
		// same key, the superclass field replaces the subclass one. Primitives and interfaces have
		// no superclass and end the walk at null.
		while(c != null && !c.equals(Object.class)){
			Field[] fields = c.getDeclaredFields();
			for(Field field : fields){
				JSONField annotation = field.getAnnotation(JSONField.class);
				if(annotation != null){
					fieldsByJsonName.put(annotation.value(), field);
				}
			}
			c = c.getSuperclass();
		}
	}

	@Override
	public E getObject(String json) {
		if(json == null){
			return null;
		}
		try {
			E newInstance = this.beanClass.newInstance();
			JSONObject jsonObject = new JSONObject(json);

			// Missing keys take fixed defaults: empty string, false or 0. For a field int count,
			// the input {} yields count = 0, not an error.
			for(String jsonName : fieldsByJsonName.keySet()){
				Field field = fieldsByJsonName.get(jsonName);
				field.setAccessible(true);
				if(field.getType() == String.class){
					Object value = jsonObject.optString(jsonName, "");
					field.set(newInstance, value);
				}else if(field.getType() == Boolean.TYPE || field.getType() == Boolean.class){
					Object value = jsonObject.optBoolean(jsonName, false);
					field.set(newInstance, value);
				} else if (field.getType() ==Integer.TYPE || field.getType() ==Integer.class){
					Object value = jsonObject.optInt(jsonName, 0);
					field.set(newInstance, value);
				} else if (field.getType() == Double.TYPE || field.getType() == Double.class){
					Object value = jsonObject.optDouble(jsonName, 0);
					field.set(newInstance, value);
				} else if (field.getType() == Float.TYPE || field.getType() == Float.class){
					// Floats are read as doubles and narrowed, so very large or very precise
					// values lose precision.
					Object value = (float) jsonObject.optDouble(jsonName, 0);
					field.set(newInstance, value);
				} else if (field.getType() == Long.TYPE || field.getType() ==Long.class){
					Object value = jsonObject.optLong(jsonName, 0);
					field.set(newInstance, value);
				} else if (field.getType().equals(List.class)) {
					JSONArray jsonArray = jsonObject.optJSONArray(jsonName);
					if (jsonArray != null) {
						// Only a field declared exactly as List with a concrete element class is
						// handled; a raw List or a wildcard makes a cast throw, and the whole
						// result becomes null.
						ParameterizedType pt = (ParameterizedType) field.getGenericType();
						Class clz = (Class) pt.getActualTypeArguments()[0];
						JsonMapper mapper = JsonMapperRegistry.getInstance().getMapper(clz);
						List list = new ArrayList();
						// Elements that are not JSON objects, such as strings and numbers, go in as they are.
						for (int index = 0; index < jsonArray.length(); index++) {
							Object element = jsonArray.get(index);
							list.add(element instanceof JSONObject ? mapper.getObject(element.toString()) : element);
						}                        
						field.set(newInstance, list);
					}
				} else{
					JsonMapper<?> mapper = factory.getMapper(field.getType());
					if(mapper != null){
						// A nested value that is not a JSON object leaves the field at whatever
						// the constructor set.
						JSONObject nestedObject = jsonObject.optJSONObject(jsonName);
						if(nestedObject != null){
							Object value = mapper.getObject(nestedObject.toString());
							field.set(newInstance, value);
						}
					}

				}
			}
			return newInstance;
		}catch (Exception e){
			return null;
		}
	}

	@Override
	public String toJson(E object) {
		if(object == null){
			return null;
		}
		if(object instanceof JsonSerializable){
			return ((JsonSerializable)object).toJSON();
		}
		try {

			JSONObject jsonObject = new JSONObject();
			for(String jsonName : fieldsByJsonName.keySet()){
				Field field = fieldsByJsonName.get(jsonName);
				field.setAccessible(true);
				// A null value is passed to put, which in org.json removes the key, so null fields
				// are left out of the output.
				Object value = field.get(object);
				// Values outside java.lang, such as nested beans, lists and maps, are written by their
				// own mapper.
				if(value != null && !value.getClass().getPackage().getName().equals("java.lang")){
					JsonMapper mapper = factory.getMapper(value.getClass());
					value = new JSONTokener(mapper.toJson(value)).nextValue();
				}
				jsonObject.put(jsonName, value);
			}
			// Key order follows the HashMap, not the field declaration order; for example, name
			// "a" and n 3 give {"name":"a","n":3} in some order.
			return jsonObject.toString();
		} catch (Exception e) {
			return null;
		}
	}

}
