// Stand-in for Minecraft (block constants), not the real Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block CRAFTING_TABLE = new Block("crafting_table");
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block BARREL = new BaseEntityBlock("barrel", BlockStateProperties.FACING, BarrelBlockEntity::new);
    public static final Block ENDER_CHEST = new BaseEntityBlock("ender_chest", BlockStateProperties.HORIZONTAL_FACING, EnderChestBlockEntity::new);
    /**
     * No state properties here; Minecraft's hopper has a facing, defaulting to DOWN, and an
     * enabled flag.
     */
    public static final Block HOPPER = new BaseEntityBlock("hopper", null, HopperBlockEntity::new);
    public static final Block FURNACE = new BaseEntityBlock("furnace", BlockStateProperties.HORIZONTAL_FACING, FurnaceBlockEntity::new);
    public static final Block BREWING_STAND = new BaseEntityBlock("brewing_stand", null, BrewingStandBlockEntity::new);
    public static final Block COMPOSTER = new ComposterBlock();

    private Blocks() {
    }
}
