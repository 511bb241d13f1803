// Stand-in for Minecraft's Font (plain): every character is 6 px wide and lines are 9 px high; split word-wraps;
// drawInBatch records the text (in drawn(), and in the buffers when they are a RecordingBufferSource).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;
    private final List<RecordingBufferSource.Text> drawn = new ArrayList<>();

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    public int width(String text) {
        // Counts every code point, § formatting codes included; the game skips those codes and
        // uses each glyph's own advance.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Word-wrapped lines no wider than {@code maxWidth} (a word longer than a line is cut). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (!line.isEmpty()) { lines.add(FormattedCharSequence.forward(line.toString())); line.setLength(0); }
                    lines.add(FormattedCharSequence.forward(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (line.isEmpty()) line.append(word);
                else if (line.length() + 1 + word.length() <= perLine) line.append(' ').append(word);
                else { lines.add(FormattedCharSequence.forward(line.toString())); line.setLength(0); line.append(word); }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    /**
     * Records one entry and draws nothing: mode and backgroundColor are ignored, and shadow only
     * widens the returned x, where the game also draws a darker offset copy of the text.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers,
                           DisplayMode mode, int backgroundColor, int light) {
        RecordingBufferSource.Text t = new RecordingBufferSource.Text(text, x, y, color, light,
                pose == null ? new org.joml.Vector3f(x, y, 0) : pose.transformPosition(x, y, 0, new org.joml.Vector3f()));
        drawn.add(t);
        if (buffers instanceof RecordingBufferSource recording) recording.addText(t);
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
        return drawInBatch(text.getString(), x, y, color, shadow, pose, buffers, mode, backgroundColor, light);
    }

    /** Not in the game: every line drawn so far. */
    public List<RecordingBufferSource.Text> drawn() { return drawn; }
}
