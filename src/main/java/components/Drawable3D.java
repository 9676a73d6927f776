package components;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A solid made of coloured triangles, drawn with the vertex and colour arrays that the renderer
 * has enabled. Corners run anticlockwise seen from outside, since back faces are culled.
 */
public abstract class Drawable3D {
    private final List<Float> points = new ArrayList<>();
    private final List<Float> colours = new ArrayList<>();
    private FloatBuffer vertexBuffer;
    private FloatBuffer colorBuffer;
    private int count;

    private final boolean colored;

    protected Drawable3D(boolean colored) {
        this.colored = colored;
    }

    /** The face colours: those given when colored, else shades of grey. */
    protected float[] colour(float r, float g, float b, float grey) {
        return colored ? new float[]{r, g, b, 1} : new float[]{grey, grey, grey, 1};
    }

    protected void triangle(float[] a, float[] b, float[] c, float[] rgba) {
        for (float[] p : new float[][]{a, b, c}) {
            for (float v : p) points.add(v);
            for (float v : rgba) colours.add(v);
        }
    }

    protected void quad(float[] a, float[] b, float[] c, float[] d, float[] rgba) {
        triangle(a, b, c, rgba);
        triangle(a, c, d, rgba);
    }

    /** A box centred on the origin with half sizes x, y, z; front and back face the z axis. */
    protected void box(float x, float y, float z, float[] front, float[] back, float[] side) {
        quad(p(-x, -y, z), p(x, -y, z), p(x, y, z), p(-x, y, z), front);
        quad(p(x, -y, -z), p(-x, -y, -z), p(-x, y, -z), p(x, y, -z), back);
        quad(p(-x, -y, -z), p(-x, -y, z), p(-x, y, z), p(-x, y, -z), side);
        quad(p(x, -y, z), p(x, -y, -z), p(x, y, -z), p(x, y, z), side);
        quad(p(-x, y, z), p(x, y, z), p(x, y, -z), p(-x, y, -z), side);
        quad(p(-x, -y, -z), p(x, -y, -z), p(x, -y, z), p(-x, -y, z), side);
        build();
    }

    protected static float[] p(float x, float y, float z) {
        return new float[]{x, y, z};
    }

    protected void build() {
        vertexBuffer = buffer(points);
        colorBuffer = buffer(colours);
        count = points.size() / 3;
    }

    private static FloatBuffer buffer(List<Float> values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (Float v : values) buffer.put(v);
        buffer.position(0);
        return buffer;
    }

    public void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
    }
}
