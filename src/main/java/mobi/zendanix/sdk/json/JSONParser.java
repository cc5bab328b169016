/*
 * Parses JSON text into a class through the mapper registered for it.
 */
package mobi.zendanix.sdk.json;

/**
 * JSON解析工具
 */
public class JSONParser {

    public static <T> T parse(Class<T> objectClass, String json) {
        return JsonMapperRegistry.getInstance().getMapper(objectClass).getObject(json);
    }
}
