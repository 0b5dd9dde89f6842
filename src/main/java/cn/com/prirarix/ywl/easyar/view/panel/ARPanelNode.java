/*
 * Holds the drawing data for one AR overlay item: its id, its anchor position, its quad's vertex,
 * texture and index arrays, each kept alongside a buffer made from it, plus the GL buffer and
 * texture names used to draw it. ARPanelRender builds one per item in addPanelView, reads it back
 * every frame in render, and frees its texture in dispose. Setters store the given reference as
 * is, so replacing an array later does not rebuild its matching buffer.
 */
package cn.com.prirarix.ywl.easyar.view.panel;

import cn.easyar.Vec3F;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ARPanelNode {

    private String id;  //本次调用的ID
    /**
     * Anchor point the quad's vertices are built around; kept for callers, since render itself
     * reads only the vertex buffer.
     */
    private Vec3F  position;  //原点位置
    /**
     * render uploads vert_coords_buffer, not this array, so both must describe the same vertices.
     */
    private float[] vert_coords;     //控制图像的位置
    private FloatBuffer vert_coords_buffer;
    /**
     * Every node built by ARPanelRender gets the same buffer name, the renderer's vbo_coord_box,
     * and render refills it with this node's vertices before drawing.
     */
    private int point_coords_gen;  //顶点坐标缓冲区的id
    private float[] text_coords;  //纹理坐标
    private FloatBuffer text_coords_buffer;
    /**
     * GL texture name from TextureUtils.loadTexture; ARPanelRender.dispose deletes it.
     */
    private int textureId; //文字/图片  要绘制的纹理
    /**
     * Its length is the index count handed to glDrawElements, so it must match the contents of
     * index_coords_buffer.
     */
    private short[] index_coords;  //控制顶点绘制顺序的数组
    private ShortBuffer index_coords_buffer;
    private int index_coords_gen;  //控制顶点绘制顺序的数组的坐标ID
    /**
     * Stays false unless the source map has a clickEnable key.
     */
    private boolean clickEnable=false; //是否可点击

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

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

    public void setTextureId(int texture_id) {
        this.textureId = texture_id;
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
        this.point_coords_gen=point_coords_gen;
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
