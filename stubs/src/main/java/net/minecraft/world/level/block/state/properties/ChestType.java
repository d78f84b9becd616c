// Stand-in for Minecraft (which half of a double chest a chest is), not the real Minecraft.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
