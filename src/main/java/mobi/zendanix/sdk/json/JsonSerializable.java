/*
 * Contract for objects that write their own JSON text directly.
 */
package mobi.zendanix.sdk.json;

/**
 * 自行生成JSON的对象
 */
public interface JsonSerializable {

    String toJSON();
}
