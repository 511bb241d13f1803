// Not in the game: a MultiBufferSource that records every vertex it is given, per render type, and the text drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class RecordingBufferSource implements MultiBufferSource {
    /** One recorded vertex; fields are filled by the fluent setters that follow addVertex. */
    public static final class Vertex {
        public final RenderType type;
        public float x, y, z, u, v, nx, ny, nz;
        /**
         * Colour stays opaque white unless setColor runs; light and overlay stay 0.
         */
        public int r = 255, g = 255, b = 255, a = 255, overlay, light;

        Vertex(RenderType type, float x, float y, float z) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public int argb() { return a << 24 | r << 16 | g << 8 | b; }

        @Override
        public String toString() {
            return String.format("%s (%.3f, %.3f, %.3f) #%08X uv(%.4f, %.4f) light=%06X overlay=%06X n(%.2f, %.2f, %.2f)",
                    type, x, y, z, argb(), u, v, light, overlay, nx, ny, nz);
        }
    }

    /** A line of text drawn by Font.drawInBatch into this source; {@code at} is where it starts, through the pose. */
    public record Text(String text, float x, float y, int color, int light, org.joml.Vector3f at) {
    }

    private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
    private final List<Text> texts = new ArrayList<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        // Every call makes a new Recorder, yet all recorders for one type append to the same list,
        // so vertices from separate getBuffer calls land together in call order.
        List<Vertex> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
        return new Recorder(type, list);
    }

    public List<Vertex> vertices(RenderType type) {
        return vertices.getOrDefault(type, List.of());
    }

    public List<Vertex> vertices() {
        List<Vertex> all = new ArrayList<>();
        vertices.values().forEach(all::addAll);
        return all;
    }

    public Map<RenderType, List<Vertex>> byType() { return vertices; }

    public List<Text> texts() { return texts; }

    public void addText(Text text) { texts.add(text); }

    public void clear() {
        vertices.clear();
        texts.clear();
    }

    private static final class Recorder implements VertexConsumer {
        private final RenderType type;
        private final List<Vertex> out;
        private Vertex last;

        Recorder(RenderType type, List<Vertex> out) {
            this.type = type;
            this.out = out;
        }

        /**
         * Setters edit only this recorder's latest vertex and throw IllegalStateException before
         * any addVertex.
         */
        private Vertex last() {
            if (last == null) throw new IllegalStateException("no vertex begun");
            return last;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            last = new Vertex(type, x, y, z);
            out.add(last);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            Vertex v = last();
            v.r = r; v.g = g; v.b = b; v.a = a;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            last().overlay = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            last().light = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex v = last();
            v.nx = x; v.ny = y; v.nz = z;
            return this;
        }
    }
}
