// Stand-in for Mojang's blaze3d (buffer upload and draw), not the real blaze3d.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    /** Every mesh drawn, in order; the host reads and clears it. */
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        DRAWN.add(mesh);
    }
}
