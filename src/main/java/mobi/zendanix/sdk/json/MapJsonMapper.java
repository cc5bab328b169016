/*
 * Converts between JSON objects and Map instances of a given class. parseMap copies each top-level
 * key into a new map and leaves nested objects and arrays as org.json values. toJson writes values
 * outside java.lang and org.json through the registry's mapper for their class. Both return null
 * on null input or on any failure.
 */
package mobi.zendanix.sdk.json;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapJsonMapper<E extends Map> implements JsonMapper {

	private JsonMapperRegistry factory;
	private Class<E> mapClass;

	@Override
	public String toJson(Object obj){
		return toJson((E)obj);
	}

	@Override
	public Object getObject(String json){
		return parseMap(json);
	}

	public MapJsonMapper(JsonMapperRegistry factory, Class<E> protoTypeClass) {
		this.factory = factory;
		this.mapClass = protoTypeClass;
	}

	public E parseMap(String json){
		if(json == null){
			return null;
		}
		try {
			// Needs a concrete class: for the Map interface itself, newInstance throws and the
			// result is null.
			E newInstance = this.mapClass.newInstance();
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keyIterator = jsonObject.keys();
			while (keyIterator.hasNext()){
				String key = keyIterator.next();
				newInstance.put(key, jsonObject.opt(key));
			}
			return newInstance;
		}catch (Exception e){
			return null;
		}
	}

	public String toJson(E object) {
		if(object != null && object instanceof Map){
			try {
				// Starts from a copy of the map, then overwrites each value outside java.lang and
				// org.json with its mapper's JSON object.
				JSONObject jsonObject = new JSONObject(object);
				for(Object jsonName : object.keySet()){
					String key = String.valueOf(jsonName);
					// The lookup uses the string form of the key, so it finds the value only when
					// the keys are strings.
					Object value = object.get(key);

					if(value == null || value.getClass().getPackage().getName().equals("java.lang")
							|| value.getClass().getPackage().getName().equals("org.json")){
						jsonObject.put(key, object.get(key));
					}else{
						JsonMapper mapper = factory.getMapper(value.getClass());
						jsonObject.put(key, new JSONObject(mapper.toJson(value)));
					}
				}
				return jsonObject.toString();
			}catch (Exception e){
				return null;
			}
		} else{
			return null;
		}
	}

}
