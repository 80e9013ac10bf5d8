// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

public class Items {
    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();

    public static final Item f_42415_ = register("diamond");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42616_ = register("emerald");
    public static final Item f_42413_ = register("coal");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42534_ = register("lapis_lazuli");
    public static final Item f_151052_ = register("copper_ingot");
    public static final Item DIRT = register("dirt");

    private static Item register(String name) {
        Item item = new Item("minecraft:" + name);
        BY_ID.put(item.id(), item);
        return item;
    }

    /** The item with this id ("minecraft:" may be left out), or null. */
    public static Item byId(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
