// Stand-in for Minecraft (ray cast parameters), not the real Minecraft.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Every block here is a full cube, so the shape kinds do not differ. */
    public enum Block {
        VISUAL
    }

    /** There are no fluids here. */
    public enum Fluid {
        NONE
    }
}
