/*
 * Draws the roaming-view markers as textured quads, one GL program for all of them. Each add
 * request renders a view into a bitmap, uploads it as a texture and stores a node with fixed quad
 * geometry. Flag, happen and ap requests also add an ellipse-plane node just below the marker,
 * under the same id. render draws every node each frame with a per-node transform built from the
 * camera pose. The constructor and dispose make GL calls, so they must run on the thread that
 * holds the GL context.
 */
package cn.com.prirarix.ywl.easyar.view.roaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.View;

import cn.com.prirarix.ywl.R;
import cn.com.prirarix.ywl.easyar.utils.OpenGlUtils;
import cn.com.prirarix.ywl.easyar.utils.ResReadUtils;
import cn.com.prirarix.ywl.easyar.utils.ShaderUtils;
import cn.com.prirarix.ywl.easyar.utils.TextureUtils;
import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.com.prirarix.ywl.utils.PixUtils;
import cn.easyar.Matrix44F;
import cn.easyar.Vec3F;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class NetRoamingRender {

    private int mProgram;
    private int pos_vPosition_box;
    private int pos_trans_box;
    /**
     * Shared buffer that receives each node's texture coordinates during drawing.
     */
    private int vbo_texture_coord;
    /**
     * Vertex buffer shared by flag, happen and ap nodes; each draw refills it with the current
     * node's vertices.
     */
    private int vbo_coord_box;
    private int pos_texture_coord;
    private int pos_proj_box;

    /**
     * Raw list holding both marker and ellipse nodes, cast back to ARRoamingNode wherever it is
     * read; list order is draw order.
     */
    private List netNodeList = new ArrayList();
    /**
     * The GL context current at construction; dispose compares against it because GL object names
     * belong to the context that made them.
     */
    private EGLContext current_context;

    /**
     * Links the program from two raw-resource shaders, looks up the attribute and uniform
     * locations, and creates the two shared buffers. The shaders can be deleted right after
     * linking, because the program keeps them.
     */
    public NetRoamingRender() {

        this.current_context =((EGL10)(EGLContext.getEGL())).eglGetCurrentContext();

        mProgram = GLES20.glCreateProgram();
        String vertexSource = ResReadUtils.readResource(R.raw.test_point);
        int vertexShader = ShaderUtils.compileVertexShader(vertexSource);
        String fragmentSource = ResReadUtils.readResource(R.raw.test_frag);
        int fragmentShader = ShaderUtils.compileFragmentShader(fragmentSource);
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        GLES20.glUseProgram(mProgram);

        pos_vPosition_box = GLES20.glGetAttribLocation(mProgram, "vPosition");
        pos_trans_box = GLES20.glGetUniformLocation(mProgram, "trans");
        pos_proj_box = GLES20.glGetUniformLocation(mProgram, "proj");
        pos_texture_coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

        vbo_coord_box = OpenGlUtils.generateOneBuffer();
        vbo_texture_coord = OpenGlUtils.generateOneBuffer();



        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * Removes every node whose id matches, so a marker and its ellipse plane go together. i--
     * keeps the index on the element that shifted into the removed slot. Without an "id" key
     * nothing changes.
     */
    public void removeNetRoamingView(ReadableMap data) {
        if(data.hasKey("id")){
            String id = data.getString("id");
            for(int i = 0; i < netNodeList.size();i++){
                ARRoamingNode node = (ARRoamingNode) this.netNodeList.get(i);
                if(node.getId().equals(id)){
                    OpenGlUtils.deleteOneTextures(node.getTextureId());
                    // An ellipse node's vertex buffer is its own; the shared one stays.
                    if(node.getPoint_coords_gen() != vbo_coord_box){
                        OpenGlUtils.deleteOneBuffer(node.getPoint_coords_gen());
                    }
                    this.netNodeList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * All three types use the same quad vertices, indices and texture coordinates and differ only
     * in the view that becomes the texture. The ellipse plane is added before the marker itself,
     * so it is drawn first.
     */
    public void addNetRoamingView(ReadableMap data) {
        ARRoamingNode arRoamingNode = new ARRoamingNode();
        arRoamingNode.setId(data.getString("id"));

        arRoamingNode.setPoint_coords_gen(vbo_coord_box);
        Vec3F position = OpenGlUtils.createPointVertVec3F(data.getArray("position"));
        arRoamingNode.setPosition(position);

        View view = null;
        if(data.getString("type").equals("flag")){
            view = TextureUtils.createNetRoamingFlagView(data);
            arRoamingNode.setVert_coords(OpenGlUtils.initObjectPointY(new Vec3F(0.0F, 0.0F, 0.0F)));
            arRoamingNode.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getVert_coords()));

            arRoamingNode.setIndex_coords(OpenGlUtils.initObjectIndexs());
            arRoamingNode.setIndex_coords_buffer(OpenGlUtils.initShortBuffer(arRoamingNode.getIndex_coords()));

            arRoamingNode.setText_coords(OpenGlUtils.initObjectTexts());
            arRoamingNode.setText_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getText_coords()));

            addNodeEllipsePlane(data);
        }else if(data.getString("type").equals("happen")){
            view = TextureUtils.createNetRoamingHappenView(data);
            arRoamingNode.setVert_coords(OpenGlUtils.initObjectPointY(new Vec3F(0.0F, 0.0F, 0.0F)));
            arRoamingNode.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getVert_coords()));

            arRoamingNode.setIndex_coords(OpenGlUtils.initObjectIndexs());
            arRoamingNode.setIndex_coords_buffer(OpenGlUtils.initShortBuffer(arRoamingNode.getIndex_coords()));

            arRoamingNode.setText_coords(OpenGlUtils.initObjectTexts());
            arRoamingNode.setText_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getText_coords()));

            addNodeEllipsePlane(data);
        }else if(data.getString("type").equals("ap")){
            view = TextureUtils.createNetRoamingApView(data);
            arRoamingNode.setVert_coords(OpenGlUtils.initObjectPointY(new Vec3F(0.0F, 0.0F, 0.0F)));
            arRoamingNode.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getVert_coords()));

            arRoamingNode.setIndex_coords(OpenGlUtils.initObjectIndexs());
            arRoamingNode.setIndex_coords_buffer(OpenGlUtils.initShortBuffer(arRoamingNode.getIndex_coords()));

            arRoamingNode.setText_coords(OpenGlUtils.initObjectTexts());
            arRoamingNode.setText_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getText_coords()));

            addNodeEllipsePlane(data);
        }
        // The view is rendered at 400 by 750 dp, converted to pixels, and uploaded as the node's
        // texture.
        Bitmap bitmap = createBitmap3(view, PixUtils.dp2px(400), PixUtils.dp2px(750));
        arRoamingNode.setTextureId(TextureUtils.loadTexture(AppGlobals.getApplication(), bitmap));
        this.netNodeList.add(arRoamingNode);


    }

    public void addNodeEllipsePlane(ReadableMap data){
        ARRoamingNode arRoamingNode = new ARRoamingNode();
        arRoamingNode.setId(data.getString("id"));

        // Unlike marker nodes, each ellipse node gets its own vertex buffer.
        arRoamingNode.setPoint_coords_gen(OpenGlUtils.generateOneBuffer());
        Vec3F position = OpenGlUtils.createPointVertVec3F(data.getArray("position"));
        // Drops the plane 0.65 on y below the marker, keeping x and z; example: position [1, 1.5,
        // -2] becomes [1, 0.85, -2].
        position.data[1] -= 0.65F;
        arRoamingNode.setPosition(position);

        arRoamingNode.setVert_coords(OpenGlUtils.initObjectPointSquareZ(new Vec3F(0.0F, 0.0F, 0.0F)));
        arRoamingNode.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getVert_coords()));

        arRoamingNode.setIndex_coords(OpenGlUtils.initObjectIndexs());
        arRoamingNode.setIndex_coords_buffer(OpenGlUtils.initShortBuffer(arRoamingNode.getIndex_coords()));

        arRoamingNode.setText_coords(OpenGlUtils.initObjectTextsSquare());
        arRoamingNode.setText_coords_buffer(OpenGlUtils.initFloatBuffer(arRoamingNode.getText_coords()));

        View view = TextureUtils.createNetRoamingEllipsePlane();
        // Square 400 by 400 dp bitmap, matching the square geometry and texture coordinates.
        Bitmap bitmap = createBitmap3(view, PixUtils.dp2px(400), PixUtils.dp2px(400));
        arRoamingNode.setTextureId(TextureUtils.loadTexture(AppGlobals.getApplication(), bitmap));
        this.netNodeList.add(arRoamingNode);
    }

    /**
     * Does nothing when called from a different GL context than the one that built the program.
     */
    public void dispose() {
        EGLContext context = ((EGL10)(EGLContext.getEGL())).eglGetCurrentContext();
        if(context.equals(current_context)){
            GLES20.glDeleteProgram(mProgram);
            OpenGlUtils.deleteOneBuffer(vbo_coord_box);
            OpenGlUtils.deleteOneBuffer(vbo_texture_coord);
            for(int i = 0; i < netNodeList.size();i++){
                ARRoamingNode node = (ARRoamingNode)netNodeList.get(i);
                OpenGlUtils.deleteOneTextures(node.getTextureId());
                GLES30.glClearBufferfv(1,0,node.getVert_coords(),0);
                if(node.getPoint_coords_gen() != vbo_coord_box){
                    OpenGlUtils.deleteOneBuffer(node.getPoint_coords_gen());
                }
            }
        }
    }


    /**
     * For each node and each frame, it refills the vertex and texture-coordinate buffers, sets the
     * two matrix uniforms, binds the node's texture and draws its triangles. Depth testing and
     * alpha blending are enabled, so transparent parts of the bitmap let earlier nodes show
     * through.
     */
    public void render(Matrix44F viewProjectionMatrix,Matrix44F cameraTransform) {

        for(int i = 0; i < this.netNodeList.size();i++){
            ARRoamingNode node = (ARRoamingNode)this.netNodeList.get(i);
            // The node's own transform is computed from the camera pose and its position and goes
            // to the "trans" uniform, while the shared view-projection goes to "proj".
            Matrix44F cameraMatrix = OpenGlUtils.getTransformBehaviorsY(true,cameraTransform, node.getPosition());

            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glUseProgram(mProgram);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, node.getPoint_coords_gen());
            // The byte size is limit() times 4 because each float takes 4 bytes; 15 vertex floats
            // upload as 60 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, node.getVert_coords_buffer().limit() * 4, node.getVert_coords_buffer(), GLES20.GL_DYNAMIC_DRAW);


            GLES20.glEnableVertexAttribArray(pos_vPosition_box);
            GLES20.glVertexAttribPointer(pos_vPosition_box, 3, GLES20.GL_FLOAT, false, 0, 0);


            float[] projmatrix =  OpenGlUtils.getGLMatrix(viewProjectionMatrix);

            GLES20.glUniformMatrix4fv(pos_proj_box, 1, false, projmatrix, 0);
            GLES20.glUniformMatrix4fv(pos_trans_box, 1, false, OpenGlUtils.getGLMatrix(cameraMatrix), 0);

            GLES20.glEnableVertexAttribArray(this.pos_texture_coord);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_texture_coord);

            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, node.getText_coords_buffer().limit() * 4, node.getText_coords_buffer(), GLES20.GL_DYNAMIC_DRAW);
            GLES20.glVertexAttribPointer(this.pos_texture_coord, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, node.getTextureId());

            // The indices come straight from the node's ShortBuffer rather than from a bound
            // element buffer.
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, node.getIndex_coords().length,
                    GLES20.GL_UNSIGNED_SHORT, node.getIndex_coords_buffer());

        }
    }

    /**
     * Measures the view at exactly width by height pixels, lays it out at the origin, and draws it
     * into a new ARGB_8888 bitmap of the measured size. Layout must happen before getWidth and
     * getHeight are read, or they would be 0.
     */
    public Bitmap createBitmap3(View v, int width, int height) {
        // 指定一个大小
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        // 测量View
        v.measure(widthSpec, heightSpec);

        // View的绘制
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // 指定一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        // 指定画布
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        return bitmap;
    }
}
