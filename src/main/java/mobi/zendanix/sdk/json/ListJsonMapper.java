package mobi.zendanix.sdk.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListJsonMapper<E extends List> implements JsonMapper {

	private JsonMapperRegistry factory;
	private Class<E> listClass;

	@Override
	public String toJson(Object obj){
		return toJson((E)obj);
	}

	@Override
	public Object getObject(String json){
		return parseList(json);
	}

	public ListJsonMapper(JsonMapperRegistry factory, Class<E> protoTypeClass) {
		this.factory = factory;
		this.listClass = protoTypeClass;
	}

	/**
	 * The element type comes from listClass's parameterized superclass, e.g. a class extending
	 * ArrayList<Item>, and every element must then be a JSON object. List and ArrayList name no
	 * element type, so their elements stay as org.json values. Any failure returns null.
	 */
	public E parseList(String json){
		E list = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				Type superclass = listClass.getGenericSuperclass();
				Type clz = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : null;
				JsonMapper mapper = clz instanceof Class ? factory.getMapper((Class) clz) : null;
				if (listClass.equals(List.class)) {
					list = (E) new ArrayList();
				} else {
					list = listClass.newInstance();
				}

				for (int index = 0; index < jsonArray.length(); index++) {
					if (mapper == null) {
						list.add(jsonArray.get(index));
						continue;
					}
					list.add(mapper.getObject(jsonArray.getJSONObject(index).toString()));
				}
			}


		}catch (Exception e) {
		}
		return list;
	}

	public String toJson(E object) {
		if(object != null && object instanceof List){
			try {
				JSONArray jsonArray = new JSONArray();
				Iterator iterator = object.iterator();
				while(iterator.hasNext()){
					Object value = iterator.next();
					// java.lang and org.json values such as String, Integer and JSONObject go in as
					// they are. Others are serialized by their own mapper, which must yield a JSON object.
					if(value == null || value.getClass().getPackage().getName().equals("java.lang")
							|| value.getClass().getPackage().getName().equals("org.json")){
						jsonArray.put(value);
					}else{
						JsonMapper mapper = factory.getMapper(value.getClass());
						jsonArray.put(new JSONObject(mapper.toJson(value)));
					}
				}
				return jsonArray.toString();
			}catch (Exception e){
				return null;
			}
		} else{
			return null;
		}
	}

}
