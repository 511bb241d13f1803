/*
 * Wraps a buffer source so that each vertex consumer it hands out forwards every vertex attribute
 * to the real consumer unchanged, except the normal, which is replaced by a fixed upward one. of()
 * wraps lazily, once per requested render type. Flat returns itself from every setter, so a
 * chained vertex call keeps going through the wrapper.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * Buffers for items drawn flat on a badge or a book page, like in a GUI. Those items are posed with
 * the GUI transform and a flipped, squashed scale, so their own normals would shade them unevenly
 * (and darken the flipped faces). Every vertex handed out here gets the same upward normal instead,
 * so each face is lit evenly at the light the caller passes; positions, colours, uvs, light and
 * overlay go through unchanged.
 */
public final class FlatLit {

    private FlatLit() {
    }

    /**
     * Each getBuffer call wraps the consumer that the source returns for that type in a new Flat.
     * The wrapper holds nothing but its target, so no state carries over from one call to the
     * next.
     */
    public static MultiBufferSource of(MultiBufferSource source) {
        return type -> new Flat(source.getBuffer(type));
    }

    /**
     * Every setter returns this rather than what out returns. A chain such as
     * addVertex(...).setColor(...).setNormal(...) therefore stays on the wrapper; returning out
     * would let the final setNormal reach the real consumer with the posed normal.
     */
    private record Flat(VertexConsumer out) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            out.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            out.setColor(r, g, b, a);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            out.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            out.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            out.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            // Straight up whatever the face: the pose-transformed normal is dropped as well.
            out.setNormal(0F, 1F, 0F);
            return this;
        }
    }
}
