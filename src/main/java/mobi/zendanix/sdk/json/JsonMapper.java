/*
 * Two-way conversion between one type and its JSON text.
 */
package mobi.zendanix.sdk.json;

/**
 * 对象与JSON之间的转换
 */
public interface JsonMapper<E> {

    E getObject(String json);

    String toJson(E object);
}
