// Stand-in for Minecraft (the integrated server), not the real Minecraft.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** One overworld whose saved data lives in worldDir/data, the players, and a few vanilla-like recipes. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerLevel overworld;

    public MinecraftServer(Path worldDir) {
        overworld = new ServerLevel(this, worldDir.resolve("data"));
        Ingredient planks = Ingredient.of(Items.OAK_PLANKS), stick = Ingredient.of(Items.STICK), cobble = Ingredient.of(Items.COBBLESTONE);
        // Vanilla makes the stick, torch, chest, stone pickaxe and cake recipes shaped, and uses
        // item tags where this stub names one oak log; here they are shapeless, so placement in
        // the grid does not matter.
        addRecipe("stick", new ShapelessRecipe(new ItemStack(Items.STICK, 4), List.of(planks, planks)));
        addRecipe("oak_planks", new ShapelessRecipe(new ItemStack(Items.OAK_PLANKS, 4), List.of(Ingredient.of(Items.OAK_LOG))));
        addRecipe("torch", new ShapelessRecipe(new ItemStack(Items.TORCH, 4), List.of(Ingredient.of(Items.COAL), stick)));
        addRecipe("chest", new ShapelessRecipe(new ItemStack(Items.CHEST), Collections.nCopies(8, planks)));
        addRecipe("stone_pickaxe", new ShapelessRecipe(new ItemStack(Items.STONE_PICKAXE), List.of(cobble, cobble, cobble, stick, stick)));
        Ingredient milk = Ingredient.of(Items.MILK_BUCKET), sugar = Ingredient.of(Items.SUGAR), wheat = Ingredient.of(Items.WHEAT);
        addRecipe("cake", new ShapelessRecipe(new ItemStack(Items.CAKE), List.of(milk, milk, milk, sugar, Ingredient.of(Items.EGG), sugar, wheat, wheat, wheat)));
        addRecipe("charcoal", new SmeltingRecipe(Ingredient.of(Items.OAK_LOG), new ItemStack(Items.CHARCOAL)));
    }

    private void addRecipe(String name, Recipe<?> recipe) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, ResourceLocation.fromNamespaceAndPath("minecraft", name));
        recipeManager.add(new RecipeHolder<>(key, recipe));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Writes every dirty saved data to the world folder. */
    public void saveAll() {
        overworld.getDataStorage().save();
    }
}
