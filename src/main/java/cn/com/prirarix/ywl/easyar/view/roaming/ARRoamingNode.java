/*
 * Holds one drawable node of the roaming view: its id, world position, quad geometry (vertex,
 * index and texture-coordinate arrays with their NIO buffers), the GL buffer name its vertices are
 * uploaded into, and its texture id. Setters store the given references as they are, so the
 * renderer and the node share the same arrays and buffers.
 */
package cn.com.prirarix.ywl.easyar.view.roaming;

import cn.easyar.Vec3F;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ARRoamingNode {

    private Vec3F position;
    private String id;
    private float[] vert_coords;
    private FloatBuffer vert_coords_buffer;
    /**
     * GL buffer name bound as the array buffer when this node's vertices are uploaded; a flag,
     * happen or ap node shares it with others of those types, while an ellipse node gets its own.
     */
    private int point_coords_gen;

    /**
     * Triangle indices into the vertex array, read as unsigned shorts at draw time; their count is
     * the element count drawn.
     */
    private short[] index_coords;
    private float[] text_coords;
    private FloatBuffer text_coords_buffer;

    private ShortBuffer index_coords_buffer;
    private int index_coords_gen;
    /**
     * Texture name bound to unit 0 when drawing; 0 until setTextureId is called.
     */
    private int textureId;

    public float[] getText_coords() {
        return text_coords;
    }

    public void setText_coords(float[] text_coords) {
        this.text_coords = text_coords;
    }

    public FloatBuffer getText_coords_buffer() {
        return text_coords_buffer;
    }

    public void setText_coords_buffer(FloatBuffer text_coords_buffer) {
        this.text_coords_buffer = text_coords_buffer;
    }

    public Vec3F getPosition() {
        return position;
    }

    public void setPosition(Vec3F position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float[] getVert_coords() {
        return vert_coords;
    }

    public void setVert_coords(float[] vert_coords) {
        this.vert_coords = vert_coords;
    }


    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public FloatBuffer getVert_coords_buffer() {
        return vert_coords_buffer;
    }

    public void setVert_coords_buffer(FloatBuffer vert_coords_buffer) {
        this.vert_coords_buffer = vert_coords_buffer;
    }

    public int getPoint_coords_gen() {
        return point_coords_gen;
    }

    public void setPoint_coords_gen(int point_coords_gen) {
        this.point_coords_gen = point_coords_gen;
    }

    public short[] getIndex_coords() {
        return index_coords;
    }

    public void setIndex_coords(short[] index_coords) {
        this.index_coords = index_coords;
    }

    public ShortBuffer getIndex_coords_buffer() {
        return index_coords_buffer;
    }

    public void setIndex_coords_buffer(ShortBuffer index_coords_buffer) {
        this.index_coords_buffer = index_coords_buffer;
    }

    public int getIndex_coords_gen() {
        return index_coords_gen;
    }

    public void setIndex_coords_gen(int index_coords_gen) {
        this.index_coords_gen = index_coords_gen;
    }

}
