/*
 * Keeps the board catalog in step with the client. Recipe and tag updates clear the catalog and
 * rebuild it at once. Tag updates also clear BoardRecipes first, so the rebuild reads fresh
 * recipes. Logging out only clears it.
 */
package ru.obnevio.stirandcharm.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import ru.obnevio.stirandcharm.BoardRecipes;

@EventBusSubscriber(modid = "handson_farm_charm", value = Dist.CLIENT)
public final class BoardCatalogEvents {
    @SubscribeEvent public static void recipes(RecipesUpdatedEvent event) { BoardCatalog.invalidate(); BoardCatalog.warm(); }
    @SubscribeEvent public static void tags(TagsUpdatedEvent event) { BoardRecipes.invalidate(); BoardCatalog.invalidate(); BoardCatalog.warm(); }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { BoardCatalog.invalidate(); }
    private BoardCatalogEvents() {}
}
