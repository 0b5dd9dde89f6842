/*
 * Draws flat textured quads in an AR scene from descriptions passed in as React Native
 * ReadableMaps. The constructor compiles and links one shader program on the current EGL context
 * and allocates two shared GL buffers, one for vertex positions and one for texture coordinates.
 * addPanelView turns each map into an ARPanelNode by rendering an Android View to a bitmap,
 * uploading that bitmap as a texture and building the quad's geometry. render then draws every
 * stored node with the frame's projection and transform matrices, and dispose frees the GL
 * objects. All GL work must happen on the thread that holds the same context.
 */
package cn.com.prirarix.ywl.easyar.view.panel;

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

import com.blankj.utilcode.util.ImageUtils;
import com.facebook.react.bridge.ReadableMap;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class ARPanelRender {

    /**
     * Nodes are drawn in the order they were added.
     */
    private List nodeList = new ArrayList<ARPanelNode>();

    /**
     * Captured at construction so dispose can tell whether it is running on the context that owns
     * the program, buffers and textures.
     */
    private EGLContext current_context ;
    private int mProgram;
    private int pos_vPosition_box;
    private int pos_trans_box;
    private int pos_proj_box; //渲染变换矩阵  投影矩阵  着色器

    private int pos_texture_coord;


    /**
     * One buffer shared by all nodes; render re-uploads each node's vertices into it just before
     * that node's draw call.
     */
    private int vbo_coord_box;  //生成绘制图片顶点  绘制点为4个
    /**
     * Used in render for texture coordinates, and refilled per node the same way as vbo_coord_box.
     */
    private int vbo_texture_coord; //纹理坐标缓冲区

    /**
     * Must run with a GL context current on this thread. The shader objects are deleted once the
     * program is linked, which leaves the linked program working while they stay attached.
     */
    public ARPanelRender() {
        current_context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        mProgram = GLES20.glCreateProgram();
        //编译着色器脚本
        int vertextShader = ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.test_point));
        int fragmentShader= ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.test_frag));
        GLES20.glAttachShader(mProgram, vertextShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        // Leaves the program in use, though render binds it again for every node regardless.
        GLES20.glUseProgram(mProgram);

        // These names must match the variables declared in the two shader resources; GL returns -1
        // for a name it cannot find.
        pos_vPosition_box = GLES20.glGetAttribLocation(mProgram, "vPosition");
        pos_trans_box = GLES20.glGetUniformLocation(mProgram, "trans");
        pos_proj_box= GLES20.glGetUniformLocation(mProgram, "proj");

        /*设置get UV 属性索引*/
        pos_texture_coord= GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

        /*生成顶点坐标*/
        vbo_coord_box = OpenGlUtils.generateOneBuffer();
        /*glGenBuffers 分配n个未使用的缓冲区对象名称，结果放在名称数组中*/
        vbo_texture_coord = OpenGlUtils.generateOneBuffer();

        //释放顶点着色器程序
        GLES20.glDeleteShader(vertextShader);
        //释放段着色器程序
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes what
     * render draws.
     */
    public List<ARPanelNode> getNodeList() {
        return nodeList;
    }


    /*创建图文点，并初始化数据包装*/
    public void addPanelView(ReadableMap panelMap){
        // Reads id, position, type and the optional keys from the map, builds the geometry for the
        // chosen type, then renders the view into a texture. The node is added only at the end,
        // and only when the type produced a view.
        ARPanelNode arPanelNodeNode = new ARPanelNode();
        arPanelNodeNode.setId(panelMap.getString("id"));
        // Every node shares this one vertex buffer; see render.
        arPanelNodeNode.setPoint_coords_gen(vbo_coord_box);

        // Anchor built from the map's position array and used as the base for the quad's vertices.
        Vec3F point = OpenGlUtils.createPointVertVec3F(panelMap.getArray("position"));//原点
        arPanelNodeNode.setPosition(point);
        if(panelMap.hasKey("clickEnable")){
            arPanelNodeNode.setClickEnable(panelMap.getBoolean("clickEnable"));
        }
        //创建图文视图
        View viewLays =null;
        // An unrecognized type leaves viewLays null, so no texture is made and no node is added.
        String type = panelMap.getString("type");
        // The panel, icon, line and image branches build identical geometry from the map's width
        // and height; they differ only in which TextureUtils factory makes the view.
        if(type.equals("panel")){
            viewLays = TextureUtils.createPanel(panelMap);
            //初始化Voert坐标(和位置，长宽高有关系)
            float[] tmp_verts = OpenGlUtils.initObjectPanelXY(
                    point,
                    panelMap.getDouble("width"),
                    panelMap.getDouble("height")
            );
            // The array is stored first and the buffer is built from the stored copy, so the two
            // stay in step.
            arPanelNodeNode.setVert_coords(tmp_verts);

            FloatBuffer vert_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getVert_coords());
            arPanelNodeNode.setVert_coords_buffer(vert_coords_buffer);

            /*绘制需要的顶点数,因为没有复杂形状的图形只需要绘制4个顶点，所以不需要动态生成*/
            short[] tmp_index=OpenGlUtils.initObjectIndexs();
            // The same index set is used for every type.
            arPanelNodeNode.setIndex_coords(tmp_index);
            ShortBuffer index_coords_buffer = OpenGlUtils.initShortBuffer(arPanelNodeNode.getIndex_coords());
            arPanelNodeNode.setIndex_coords_buffer(index_coords_buffer);

            // 初始化图片纹理坐标
            float[] tmp_text = OpenGlUtils.initObjectTextsSquare();
            // The same full-square texture coordinates are used for every type, so the whole
            // bitmap is mapped onto the quad.
            arPanelNodeNode.setText_coords(tmp_text);
            //设置纹理坐标数据
            FloatBuffer text_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getText_coords());
            arPanelNodeNode.setText_coords_buffer(text_coords_buffer);

        }else if(type.equals("icon")){
            viewLays = TextureUtils.createIcon(panelMap);
            //初始化Voert坐标(和位置，长宽高有关系)
            float[] tmp_verts = OpenGlUtils.initObjectPanelXY(
                    point,
                    panelMap.getDouble("width"),
                    panelMap.getDouble("height")
            );
            arPanelNodeNode.setVert_coords(tmp_verts);

            FloatBuffer vert_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getVert_coords());
            arPanelNodeNode.setVert_coords_buffer(vert_coords_buffer);

            /*绘制需要的顶点数,因为没有复杂形状的图形只需要绘制4个顶点，所以不需要动态生成*/
            short[] tmp_index=OpenGlUtils.initObjectIndexs();
            arPanelNodeNode.setIndex_coords(tmp_index);
            ShortBuffer index_coords_buffer = OpenGlUtils.initShortBuffer(arPanelNodeNode.getIndex_coords());
            arPanelNodeNode.setIndex_coords_buffer(index_coords_buffer);

            // 初始化图片纹理坐标
            float[] tmp_text = OpenGlUtils.initObjectTextsSquare();
            arPanelNodeNode.setText_coords(tmp_text);
            //设置纹理坐标数据
            FloatBuffer text_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getText_coords());
            arPanelNodeNode.setText_coords_buffer(text_coords_buffer);

        }else if(type.equals("line")){
            viewLays = TextureUtils.createLine(panelMap);
            //初始化Voert坐标(和位置，长宽高有关系)
            float[] tmp_verts = OpenGlUtils.initObjectPanelXY(
                    point,
                    panelMap.getDouble("width"),
                    panelMap.getDouble("height")
            );
            arPanelNodeNode.setVert_coords(tmp_verts);

            FloatBuffer vert_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getVert_coords());
            arPanelNodeNode.setVert_coords_buffer(vert_coords_buffer);

            /*绘制需要的顶点数,因为没有复杂形状的图形只需要绘制4个顶点，所以不需要动态生成*/
            short[] tmp_index=OpenGlUtils.initObjectIndexs();
            arPanelNodeNode.setIndex_coords(tmp_index);
            ShortBuffer index_coords_buffer = OpenGlUtils.initShortBuffer(arPanelNodeNode.getIndex_coords());
            arPanelNodeNode.setIndex_coords_buffer(index_coords_buffer);

            // 初始化图片纹理坐标
            float[] tmp_text = OpenGlUtils.initObjectTextsSquare();
            arPanelNodeNode.setText_coords(tmp_text);
            //设置纹理坐标数据
            FloatBuffer text_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getText_coords());
            arPanelNodeNode.setText_coords_buffer(text_coords_buffer);

        }else if(type.equals("image")) {
            viewLays = TextureUtils.createPanelImage(panelMap);
            //初始化Voert坐标(和位置，长宽高有关系)
            float[] tmp_verts = OpenGlUtils.initObjectPanelXY(
                    point,
                    panelMap.getDouble("width"),
                    panelMap.getDouble("height")
            );
            arPanelNodeNode.setVert_coords(tmp_verts);

            FloatBuffer vert_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getVert_coords());
            arPanelNodeNode.setVert_coords_buffer(vert_coords_buffer);

            /*绘制需要的顶点数,因为没有复杂形状的图形只需要绘制4个顶点，所以不需要动态生成*/
            short[] tmp_index = OpenGlUtils.initObjectIndexs();
            arPanelNodeNode.setIndex_coords(tmp_index);
            ShortBuffer index_coords_buffer = OpenGlUtils.initShortBuffer(arPanelNodeNode.getIndex_coords());
            arPanelNodeNode.setIndex_coords_buffer(index_coords_buffer);

            // 初始化图片纹理坐标
            float[] tmp_text = OpenGlUtils.initObjectTextsSquare();
            arPanelNodeNode.setText_coords(tmp_text);
            //设置纹理坐标数据
            FloatBuffer text_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getText_coords());
            arPanelNodeNode.setText_coords_buffer(text_coords_buffer);
        }else if(type.equals("text")){
            // A text quad is sized from the string length and text size rather than from width and
            // height.
            viewLays = TextureUtils.createText(panelMap);
            int length = panelMap.getString("textDesc").length();
            // getInt is widened to a double so the size products below are computed in double.
            double textSize = panelMap.getInt("textSize");
            // Defaults to 0 when the map has no rotate key; for text the rotation is applied to
            // the vertices, not to the bitmap.
            int rotate = 0;
            if(panelMap.hasKey("rotate")){
                rotate=panelMap.getInt("rotate");
            }
            //初始化Voert坐标(和位置，长宽高有关系) 对于文字 宽由字数和字号决定，高由字号决定
            float[] tmp_verts = OpenGlUtils.initObjectPanelXYText(
                    point,
                    0.0004*length*textSize,
                    0.002*textSize,
                    rotate
            );
            // Example: textDesc "Hello" (length 5) with textSize 20 gives width 0.0004*5*20 = 0.04
            // and height 0.002*20 = 0.04.
            arPanelNodeNode.setVert_coords(tmp_verts);

            FloatBuffer vert_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getVert_coords());
            arPanelNodeNode.setVert_coords_buffer(vert_coords_buffer);

            /*绘制需要的顶点数,因为没有复杂形状的图形只需要绘制4个顶点，所以不需要动态生成*/
            short[] tmp_index=OpenGlUtils.initObjectIndexs();
            arPanelNodeNode.setIndex_coords(tmp_index);
            ShortBuffer index_coords_buffer = OpenGlUtils.initShortBuffer(arPanelNodeNode.getIndex_coords());
            arPanelNodeNode.setIndex_coords_buffer(index_coords_buffer);

            // 初始化图片纹理坐标
            float[] tmp_text = OpenGlUtils.initObjectTextsSquare();
            arPanelNodeNode.setText_coords(tmp_text);
            //设置纹理坐标数据
            FloatBuffer text_coords_buffer = OpenGlUtils.initFloatBuffer(arPanelNodeNode.getText_coords());
            arPanelNodeNode.setText_coords_buffer(text_coords_buffer);
        }
        // Skipped for unrecognized types, so the node is discarded along with its vertex data.
        if(viewLays!=null){
            //先处理视图
            Bitmap bitmap =null;
            // Text uses TextureUtils' own bitmap routine; every other type uses createBitmap3.
            // Both are asked for a 100dp by 100dp bitmap.
            if(type.equals("text")){
                bitmap = TextureUtils.createBitmap3Text(viewLays, PixUtils.dp2px(100), PixUtils.dp2px(100));
            }else{
                bitmap = createBitmap3(viewLays, PixUtils.dp2px(100), PixUtils.dp2px(100));
            }

            if(panelMap.hasKey("rotate")){
                // Panel, icon and line bitmaps are rotated here about the point (0, height). Image
                // and text bitmaps are left as they are, and text has already had its rotation
                // passed to the vertex builder.
                if(!type.equals("image")&&!type.equals("text")){  //除开图片和文字，都由本bitmap进行旋转
                    bitmap = ImageUtils.rotate(bitmap, panelMap.getInt("rotate"), 0, bitmap.getHeight(), true);
                }
            }
            // The upload needs the current GL context, like the rest of this method.
            int textureId = TextureUtils.loadTexture(AppGlobals.getApplication(), bitmap);
            // Recycled right after the upload and never reused; the texture is all that remains of
            // it.
            bitmap.recycle();
            arPanelNodeNode.setTextureId(textureId);
            // Added last, so render never sees a node without its texture and buffers.
            nodeList.add(arPanelNodeNode);
        }
    }

    //销毁图文点，线
    public void dispose() {
        // 释放 GL 资源
        EGLContext context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
        // Nothing is released unless this runs on the context captured by the constructor.
        if (context.equals(current_context)) {
            GLES20.glDeleteProgram(mProgram);
            OpenGlUtils.deleteOneBuffer(vbo_coord_box);
            OpenGlUtils.deleteOneBuffer(vbo_texture_coord);
            Iterator it = nodeList.iterator();
            while (it.hasNext()) {
                ARPanelNode node = (ARPanelNode)it.next();
                // Frees the texture that addPanelView uploaded for this node.
                OpenGlUtils.deleteOneTextures(node.getTextureId());
                GLES30.glClearBufferfv(1, 0, node.getVert_coords(), 0);
            }
        }
    }


    /**
     * Draws every node as indexed triangles under the same projection and transform. For each node
     * it sets depth testing and alpha blending, uploads the node's vertices and texture
     * coordinates into the two shared buffers, sets both matrices and binds the node's texture
     * before drawing.
     */
    public void render(Matrix44F projectionMatrix,Matrix44F transform){
        Iterator it = nodeList.iterator();
        while (it.hasNext()) {
            ARPanelNode node = (ARPanelNode)it.next();
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending, so transparent parts of the bitmap show what is behind
            // them.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUseProgram(mProgram); //启动程序

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, node.getPoint_coords_gen());
            // The size is in bytes, at 4 bytes per float; a buffer holding 12 floats (four xyz
            // vertices) uploads 48 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,node.getVert_coords_buffer().limit()*4,node.getVert_coords_buffer(),GLES20.GL_DYNAMIC_DRAW);
            GLES20.glEnableVertexAttribArray(pos_vPosition_box);
            // Three floats per vertex, tightly packed (stride 0), read from offset 0 of the buffer
            // bound just above.
            GLES20.glVertexAttribPointer(pos_vPosition_box, 3, GLES20.GL_FLOAT, false, 0, 0);

            // 设置渲染投影矩阵
            float[] pmatr=OpenGlUtils.getGLMatrix(projectionMatrix);
            // The projection and transform are converted again for each node, although every node
            // receives the same values.
            GLES20.glUniformMatrix4fv(pos_proj_box, 1, false, pmatr, 0);

            //设置渲染变换矩阵
            float[] tmatr=OpenGlUtils.getGLMatrix(transform);
            GLES20.glUniformMatrix4fv(pos_trans_box, 1, false, tmatr, 0);

            //绑定UV
            GLES20.glEnableVertexAttribArray(pos_texture_coord);
            // The UV buffer must be bound before glVertexAttribPointer below, because that call
            // records whichever buffer is bound at the time.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo_texture_coord);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,node.getText_coords_buffer().limit()*4
                    ,node.getText_coords_buffer(),GLES20.GL_DYNAMIC_DRAW);
            // Two floats per texture coordinate, tightly packed.
            GLES20.glVertexAttribPointer(pos_texture_coord, 2, GLES20.GL_FLOAT, false, 0, 0);
            // 绑定纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The node's texture is bound on unit 0, and the draw that follows takes its index
            // count from the length of index_coords and its unsigned short indices from the node's
            // ShortBuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,node.getTextureId());

            //坐标绘制点
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,node.getIndex_coords().length, GLES20.GL_UNSIGNED_SHORT,node.getIndex_coords_buffer());
        }

    }


    /**
     * Renders a View off screen: it is measured at exactly width by height pixels, laid out at the
     * origin and drawn into a new ARGB_8888 bitmap that the caller owns.
     */
    public Bitmap createBitmap3(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // After layout, getWidth and getHeight equal the exact measured size, so the bitmap
        // matches the requested dimensions.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

}
