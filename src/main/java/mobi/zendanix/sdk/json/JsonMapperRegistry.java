/*
 * Holds one process-wide cache of JSON mappers keyed by class. getMapper returns a registered or
 * cached mapper; otherwise it builds a map, list or bean mapper, checked in that order, stores it,
 * and returns that same instance afterwards. registerMapper replaces any existing entry for that
 * class.
 */
package mobi.zendanix.sdk.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json解析工具类Json格式描述类注册
 *
 */
public class JsonMapperRegistry {

	private static final JsonMapperRegistry INSTANCE = new JsonMapperRegistry();

	public static JsonMapperRegistry getInstance(){
		return INSTANCE;
	}

	private Map<Class, JsonMapper> mappers;

	private JsonMapperRegistry(){
		mappers = new HashMap<Class, JsonMapper>();
	}

	public void registerMapper(Class objectClass, JsonMapper jsonMapper){
		mappers.put(objectClass, jsonMapper);
	}
	
	public <E> JsonMapper<E> getMapper(Class<E> objClass){
		JsonMapper mapper = mappers.get(objClass);
		if(mapper == null){
			if(Map.class.isAssignableFrom(objClass)){
				mapper = new MapJsonMapper<Map>(this, (Class<Map>) objClass);
			}else if(List.class.isAssignableFrom(objClass)){
				mapper = new ListJsonMapper<List>(this, (Class<List>)objClass);
			}else{
				mapper = new BeanJsonMapper<E>(this, objClass);
			}

			mappers.put(objClass, mapper);
		}
		return mapper;
	}

}
