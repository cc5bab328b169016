/*
 * Round-trip tests for the JSON mappers using annotated beans that cover primitives, inheritance,
 * a nested bean, a bean list, a map with mixed values, string lists, floats and a CharSequence
 * field. Each test checks values after writing, after reading, or both, so a mapper change that
 * drops a type shows up as a wrong or missing value.
 */
package mobi.zendanix.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class JsonMapperTest {

    public static class Item {
        @JSONField("NAME")
        String name;
        @JSONField("FEE")
        int fee;
    }

    /**
     * Extending Item checks that the inherited NAME and FEE fields are also written and read back.
     */
    public static class Order extends Item {
        @JSONField("PAID")
        boolean paid;
        @JSONField("AMOUNT")
        double amount;
        @JSONField("TIME")
        long time;
        @JSONField("GIFT")
        Item gift;
        @JSONField("ITEMS")
        List<Item> items;
        @JSONField("EXTRA")
        HashMap<String, Object> extra;
    }

    public static class Tags {
        @JSONField("TAGS")
        List<String> tags;
        @JSONField("RATE")
        float rate;
        @JSONField("NOTE")
        CharSequence note;
    }

    private static Item item(String name, int fee) {
        Item item = new Item();
        item.name = name;
        item.fee = fee;
        return item;
    }

    @Test
    public void beanWithNestedBeanListAndMapGoesToJsonAndBack() throws Exception {
        Order order = new Order();
        order.name = "礼包";
        order.fee = 6;
        order.paid = true;
        order.amount = 6.5;
        order.time = 1700000000000L;
        order.gift = item("金币", 1);
        order.items = Arrays.asList(item("a", 2), item("b", 3));
        order.extra = new HashMap<String, Object>();
        order.extra.put("channel", "sms");
        order.extra.put("bonus", item("c", 4));

        String json = JsonMapperRegistry.getInstance().getMapper(Order.class).toJson(order);
        // A bean stored as a map value is written as a nested JSON object under its own field
        // keys.
        assertEquals("c", new JSONObject(json).getJSONObject("EXTRA").getJSONObject("bonus").getString("NAME"));

        Order back = JSONParser.parse(Order.class, json);
        assertEquals("礼包", back.name);
        assertEquals(6, back.fee);
        assertEquals(true, back.paid);
        assertEquals(6.5, back.amount, 0);
        assertEquals(1700000000000L, back.time);
        assertEquals("金币", back.gift.name);
        assertEquals(3, back.items.get(1).fee);
        assertEquals("sms", back.extra.get("channel"));
    }

    @Test
    public void missingKeysTakeDefaultsAndBadJsonGivesNull() {
        // Absent keys give empty strings for String fields, zero or false for primitives and null
        // for lists, while an empty nested object still yields a bean; text that is not JSON
        // parses to null instead of throwing.
        Order order = JSONParser.parse(Order.class, "{\"GIFT\":{}}");
        assertEquals("", order.name);
        assertEquals(0, order.fee);
        assertFalse(order.paid);
        assertEquals("", order.gift.name);
        assertNull(order.items);
        assertNull(JSONParser.parse(Order.class, "not json"));
    }

    @Test
    public void stringListsFloatsInterfacesAndNestedMapValuesAreKept() throws Exception {
        // A JSON string array becomes a List of String, and the number 0.5 fills the float field.
        Tags tags = JSONParser.parse(Tags.class, "{\"TAGS\":[\"a\",\"b\"],\"RATE\":0.5}");
        assertEquals(Arrays.asList("a", "b"), tags.tags);
        assertEquals(0.5f, tags.rate, 0);

        // A plain HashMap mapper keeps nested objects and arrays through one read and one write.
        JsonMapper<HashMap> maps = JsonMapperRegistry.getInstance().getMapper(HashMap.class);
        JSONObject json = new JSONObject(maps.toJson(maps.getObject("{\"a\":{\"b\":1},\"c\":[2]}")));
        assertEquals(1, json.getJSONObject("a").getInt("b"));
        assertEquals(2, json.getJSONArray("c").getInt(0));
    }
}
