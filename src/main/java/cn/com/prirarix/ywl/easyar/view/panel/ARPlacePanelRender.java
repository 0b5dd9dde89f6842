/*
 * Keeps a list of textured panel nodes described by React Native maps and draws them with one GL
 * program. addNodeView turns a map into a node: it builds a quad sized by width and height and
 * laid in the plane named by direction, or sized from the text for text nodes, then renders an
 * Android View to a bitmap and uploads it as the node's texture. updateNode changes position and
 * geometry of nodes that already exist, and removeNodeView, cleanNodeList and dispose free
 * textures. Each frame, render gives every node a transform from the model pose and its position,
 * optionally yawed around the first node's position. All GL work needs the GL context that was
 * current at construction.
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
import cn.easyar.Vec2F;
import cn.easyar.Vec3F;

import com.blankj.utilcode.util.CloneUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class ARPlacePanelRender {
    private List<ARPanelNode> nodeList = new ArrayList<>();
    /**
     * Captured at construction so dispose can tell whether the same context is still current
     * before freeing GL objects.
     */
    private EGLContext current_context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
    private int mProgram;
    private int pos_vPosition_box;
    private int pos_trans_box;
    private int pos_proj_box;
    private int pos_texture_coord;
    private int vbo_coord_box;
    private int vbo_texture_coord;
    /**
     * Last yaw in degrees; when rotateYEnable is false this value, starting at 0, is reused rather
     * than recomputed.
     */
    private float realAngleY = 0;
    private boolean rotateYEnable = true;


    public ARPlacePanelRender() {
        // Must run on the GL thread: compiles both shaders from raw resources, links them and
        // looks up the vPosition, trans, proj and aTextureCoord locations used by render.
        mProgram = GLES30.glCreateProgram();
        int vertexShaderObject = ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.test_point));
        int fragmentShaderObject = ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.test_frag));
        GLES30.glAttachShader(mProgram, vertexShaderObject);
        GLES30.glAttachShader(mProgram, fragmentShaderObject);
        GLES30.glLinkProgram(mProgram);
        GLES30.glUseProgram(mProgram);
        pos_vPosition_box = GLES30.glGetAttribLocation(mProgram, "vPosition");
        pos_trans_box = GLES30.glGetUniformLocation(mProgram, "trans");
        pos_proj_box = GLES30.glGetUniformLocation(mProgram, "proj");
        pos_texture_coord = GLES30.glGetAttribLocation(mProgram, "aTextureCoord");
        // vbo_coord_box is shared by all nodes for vertex positions and vbo_texture_coord for
        // texture coordinates; render re-uploads both for each node every frame.
        vbo_coord_box = OpenGlUtils.generateOneBuffer();
        vbo_texture_coord = OpenGlUtils.generateOneBuffer();
        // The linked program keeps the shaders, so their objects can be flagged for deletion right
        // away.
        GLES30.glDeleteShader(vertexShaderObject);
        GLES30.glDeleteShader(fragmentShaderObject);
    }

    //移除一个场景view
    public void removeNodeView(ReadableMap option) {
        // Maps without an id are ignored.
        if (option.hasKey("id")) {
            String id = option.getString("id");
            for (int i = 0; i < nodeList.size(); i++) {
                ARPanelNode nodeItem = nodeList.get(i);
                if (nodeItem.getId().equals(id)) {
                    OpenGlUtils.deleteOneTextures(nodeItem.getTextureId());
                    nodeList.remove(i);
                    // Steps back after a removal so the node shifted into slot i is still checked;
                    // every node with this id is removed and its texture deleted.
                    i--;
                }
            }
        }
    }

    /**
     * 检查新添加的id是否可用
     *
     * @param id
     * @return
     */
    public ARPanelNode checkIdEnable(String id) {
        // Linear search that returns the first node whose id equals the given one, or null when
        // none matches.
        ARPanelNode found = null;
        for (ARPanelNode node : nodeList) {
            if (node.getId().equals(id)) {
                found = node;
                break;
            }
        }
        return found;
    }

    /**
     * 更新view
     *
     * @param options
     */
    public void updateNode(ReadableArray options) {
        // Only nodes that already exist are changed; unknown ids are skipped and the texture is
        // never rebuilt here. Geometry is rebuilt only when both width and height are given.
        for (int i = 0; i < options.size(); i++) {
            ReadableMap option = options.getMap(i);
            ARPanelNode node_temp = checkIdEnable(option.getString("id"));
            if (node_temp != null) {
                node_temp.setPosition(OpenGlUtils.createPointVertVec3F(option.getArray("position")));
                //如果参数采用 width and height 赋值
                if (option.hasKey("width") && option.hasKey("height")) {
                    //模型规模
                    GLES30.glClearBufferfv(1, 0, node_temp.getVert_coords(), 0);
                    double pannelWidth = option.getDouble("width");
                    double pannelHeight = option.getDouble("height");
                    // XY plane by default; direction "xz" or "yz" replaces it, any other value
                    // keeps XY.
                    node_temp.setVert_coords(OpenGlUtils.initObjectPanelXY(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
                    if (option.hasKey("direction")) {
                        String direction = option.getString("direction");
                        if (direction.equals("xz")) {
                            node_temp.setVert_coords(OpenGlUtils.initObjectPanelXZ(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
                        } else if (direction.equals("yz")) {
                            node_temp.setVert_coords(OpenGlUtils.initObjectPanelYZ(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
                        }
                    }
                    //字体特殊处理
                    if (option.getString("type").equals("text")) {
                        int textLength = option.getString("textDesc").length();
                        double textSize = option.getInt("textSize");
                        // For text, width and height from the map are replaced: textDesc of 5
                        // chars at textSize 20 gives 5 × 0.0004 × 20 = 0.04 wide and 20 × 0.002 =
                        // 0.04 high, with rotate (or 0) passed into the geometry.
                        double pannelWidth_new = textLength * 0.0004 * textSize;
                        double pannelHeight_new = textSize * 0.002;
                        if (option.hasKey("rotate")) {
                            int rotate = option.getInt("rotate");
                            node_temp.setVert_coords(OpenGlUtils.initObjectPanelXYText(new Vec3F(0f, 0f, 0f), pannelWidth_new, pannelHeight_new, rotate));
                        } else {
                            node_temp.setVert_coords(OpenGlUtils.initObjectPanelXYText(new Vec3F(0f, 0f, 0f), pannelWidth_new, pannelHeight_new, 0));
                        }
                    }
                    // The float buffer must be rebuilt from the new coordinates, since render
                    // uploads from this buffer and not from the array.
                    node_temp.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(node_temp.getVert_coords()));
                }
            }
        }
    }

    /**
     * 新建或者更新view
     *
     * @param option
     */
    public void addNodeView(ReadableMap option) {
        // A node with the same id is reused in place, its old texture deleted before the new one
        // is made.
        ARPanelNode node_temp = checkIdEnable(option.getString("id"));
        if (node_temp == null) {
            node_temp = new ARPanelNode();
        } else {
            //清除原来的视图
            OpenGlUtils.deleteOneTextures(node_temp.getTextureId());
            GLES30.glClearBufferfv(1, 0, node_temp.getVert_coords(), 0);
        }
        // Set again for reused nodes too; the id is what later lookups match on.
        node_temp.setId(option.getString("id"));
        //保存的纹理坐标
        node_temp.setPoint_coords_gen(vbo_coord_box);
        node_temp.setPosition(OpenGlUtils.createPointVertVec3F(option.getArray("position")));
        String type = option.getString("type");
        // When clickEnable is missing a reused node keeps its earlier value and a new node keeps
        // its default.
        if (option.hasKey("clickEnable")) {
            node_temp.setClickEnable(option.getBoolean("clickEnable"));
        }
        //模型规模
        double pannelWidth = option.getDouble("width");
        double pannelHeight = option.getDouble("height");
        node_temp.setVert_coords(OpenGlUtils.initObjectPanelXY(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
        if (option.hasKey("direction")) {
            String direction = option.getString("direction");
            if (direction.equals("xz")) {
                node_temp.setVert_coords(OpenGlUtils.initObjectPanelXZ(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
            } else if (direction.equals("yz")) {
                node_temp.setVert_coords(OpenGlUtils.initObjectPanelYZ(new Vec3F(0f, 0f, 0f), pannelWidth, pannelHeight));
            }
        }
        //字体特殊处理
        if (type.equals("text")) {
            int textLength = option.getString("textDesc").length();
            double textSize = option.getInt("textSize");
            double pannelWidth_new = textLength * 0.0004 * textSize;//单个字体大小为 0.0004
            double pannelHeight_new = textSize * 0.002;
            if (option.hasKey("rotate")) {
                int rotate = option.getInt("rotate");
                node_temp.setVert_coords(OpenGlUtils.initObjectPanelXYText(new Vec3F(0f, 0f, 0f), pannelWidth_new, pannelHeight_new, rotate));
            } else {
                node_temp.setVert_coords(OpenGlUtils.initObjectPanelXYText(new Vec3F(0f, 0f, 0f), pannelWidth_new, pannelHeight_new, 0));
            }
        }
        node_temp.setVert_coords_buffer(OpenGlUtils.initFloatBuffer(node_temp.getVert_coords()));
        // Index and texture coordinate arrays come from fixed helpers and are the same for every
        // type.
        node_temp.setIndex_coords(OpenGlUtils.initObjectIndexs());
        node_temp.setIndex_coords_buffer(OpenGlUtils.initShortBuffer(node_temp.getIndex_coords()));
        node_temp.setText_coords(OpenGlUtils.initObjectTextsSquare());
        node_temp.setText_coords_buffer(OpenGlUtils.initFloatBuffer(node_temp.getText_coords()));
        View convertView = null;
        // Type picks the view builder; with an unknown type convertView stays null and a new node
        // is never added to the list.
        if (type.equals("panel")) {
            convertView = TextureUtils.createPanel(option);
        } else if (type.equals("line")) {
            convertView = TextureUtils.createLine(option);
        } else if (type.equals("image")) {
            convertView = TextureUtils.createPanelImage(option);
        } else if (type.equals("text")) {
            convertView = TextureUtils.createText(option);
        } else if (type.equals("icon")) {
            convertView = TextureUtils.createIcon(option);
        }
        if (convertView != null) {
            Bitmap bitmap;
            // Views are drawn into a 100 dp square bitmap; text uses its own bitmap helper.
            if (type.equals("text")) {
                bitmap = TextureUtils.createBitmap3Text(convertView, PixUtils.dp2px(100), PixUtils.dp2px(100));
            } else {
                bitmap = createBitmap3(convertView, PixUtils.dp2px(100), PixUtils.dp2px(100));
            }
            //对纹理进行旋转
            if (option.hasKey("rotate") && !type.equals("image") && !type.equals("text")) {
                int rotate = option.getInt("rotate");
                bitmap = ImageUtils.rotate(bitmap, rotate, 0, bitmap.getHeight(), true);
            }
            int textureId = TextureUtils.loadTexture(AppGlobals.getApplication(), bitmap);
            // The bitmap is recycled right after loadTexture, so the pixels must already be
            // uploaded to GL by then.
            bitmap.recycle();
            node_temp.setTextureId(textureId);
            // A reused node is already in the list.
            if (!nodeList.contains(node_temp)) {
                nodeList.add(node_temp);
            }
        }
    }

    /**
     * Returns the live list, so callers see and share every later change.
     */
    public List<ARPanelNode> getNodeList() {
        return nodeList;
    }

    /**
     * 设置是否自动朝向屏幕
     *
     * @param enable
     */
    public void setRotateY(boolean enable) {
        // Takes effect on the next render; when disabled the last computed yaw stays in use.
        rotateYEnable = enable;
    }

    /**
     * Program and shared buffers are kept, so nodes can be added again after this.
     */
    public void cleanNodeList() {
        for (ARPanelNode nodeItem : nodeList) {
            OpenGlUtils.deleteOneTextures(nodeItem.getTextureId());//删除纹理
            GLES30.glClearBufferfv(1, 0, nodeItem.getVert_coords(), 0);
        }
        nodeList.clear();
    }

    //释放程序
    public void dispose() {
        // GL objects are freed only when the same context is current; otherwise nothing is
        // deleted. The node list is left as is.
        if (((EGL10) EGLContext.getEGL()).eglGetCurrentContext().equals(this.current_context)) {
            GLES30.glDeleteProgram(mProgram);
            OpenGlUtils.deleteOneBuffer(vbo_coord_box);
            OpenGlUtils.deleteOneBuffer(vbo_texture_coord);
            for (ARPanelNode nodeItem : nodeList) {
                OpenGlUtils.deleteOneTextures(nodeItem.getTextureId());
                GLES30.glClearBufferfv(1, 0, nodeItem.getVert_coords(), 0);
            }
        }
    }

    /**
     * Called per frame with the camera projection and model pose; state is set again for each
     * node.
     */
    public void render(Matrix44F projectionMatrix, Matrix44F model_pose) {
        for (ARPanelNode nodeItem : nodeList) {
            // The pivot is the first node's position, so with yaw enabled all nodes turn about
            // that node.
            Vec3F pos = nodeList.get(0).getPosition();
            Matrix44F trans_final = getTransformBehaviorsYObject(rotateYEnable, model_pose, nodeItem.getPosition(), pos);
            GLES30.glEnable(GLES30.GL_DEPTH_TEST);
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            GLES30.glUseProgram(mProgram);
            //数组缓冲区
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, nodeItem.getPoint_coords_gen());
            //将顶点数据拷贝到缓冲区对象中
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, nodeItem.getVert_coords_buffer().limit() * 4,
                    nodeItem.getVert_coords_buffer(), GLES30.GL_DYNAMIC_DRAW);
            //启用数组
            GLES30.glEnableVertexAttribArray(pos_vPosition_box);
            // Three tightly packed floats per vertex, read from offset 0 of the buffer bound just
            // above.
            GLES30.glVertexAttribPointer(pos_vPosition_box, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glUniformMatrix4fv(pos_proj_box, 1, false, OpenGlUtils.getGLMatrix(projectionMatrix), 0);
            GLES30.glUniformMatrix4fv(pos_trans_box, 1, false, OpenGlUtils.getGLMatrix(trans_final), 0);
            //启用纹理坐标
            GLES30.glEnableVertexAttribArray(pos_texture_coord);
            // Texture coordinates use their own shared buffer, re-uploaded per node with two
            // floats per vertex.
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo_texture_coord);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, nodeItem.getText_coords_buffer().limit() * 4,
                    nodeItem.getText_coords_buffer(), GLES30.GL_DYNAMIC_DRAW);
            GLES30.glVertexAttribPointer(pos_texture_coord, 2, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, nodeItem.getTextureId());
            // Indices are read from the node's ShortBuffer in client memory; the count is the
            // length of the index array.
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, nodeItem.getIndex_coords().length, GLES30.GL_UNSIGNED_SHORT, nodeItem.getIndex_coords_buffer());
        }
    }

    /**
     * 将View按指定宽高绘制为Bitmap
     *
     * @return
     */
    public Bitmap createBitmap3(View v, int width, int height) {
        // EXACTLY specs force the view to width × height pixels, and the bitmap takes its size
        // from the laid-out view.
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(w, h);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * 计算两矩阵之间的位移量
     * nodePos 计算点位置
     * pivotPos 基点位置
     */
    public Matrix44F getTransformBehaviorsYObject(boolean yEnable, Matrix44F model_pose, Vec3F nodePos, Vec3F pivotPos) {
        // 只作用Y轴旋转的情况
        Matrix44F m_model_pose_calcY = CloneUtils.deepClone(model_pose, Matrix44F.class);
        // When yEnable, yaw comes from the pose's forward direction: pitch from entry 2 and the XZ
        // direction from entries 2 and 10, which calcForwardAngle turns into degrees.
        if (yEnable) {
            double m_pitch_calcY = Math.asin(-m_model_pose_calcY.data[2]) * 180.0 / Math.PI;
            Vec2F m_xz_calcY = new Vec2F(-m_model_pose_calcY.data[2], -m_model_pose_calcY.data[10]);
            float rotateY = OpenGlUtils.calcForwardAngle((float) m_pitch_calcY, m_xz_calcY);
            realAngleY = rotateY;
        }
        float[] offsetVec = new float[2];
        // Node offset from the pivot in the XZ plane, rotated by the yaw so nodes keep their
        // arrangement around the pivot; pivot x 0 and node x 1 with equal z give offset (1, 0).
        offsetVec[0] = nodePos.data[0] - pivotPos.data[0];
        offsetVec[1] = nodePos.data[2] - pivotPos.data[2];
        float[] rotVec = OpenGlUtils.rotateVector(offsetVec, (float) (realAngleY * Math.PI / 180.0));
        float pos_x = pivotPos.data[0] + rotVec[0];
        float pos_z = pivotPos.data[2] + rotVec[1];
        Matrix44F trans_calcY = OpenGlUtils.generateRotateMatrix(0, realAngleY + 0.0f, 0);
        // The pose is a deep clone, so editing its translation entries 3, 7 and 11 by the negated
        // node position (x and z rotated, y as given) leaves the caller's matrix untouched.
        m_model_pose_calcY.data[3] = -pos_x + m_model_pose_calcY.data[3];
        m_model_pose_calcY.data[7] = -nodePos.data[1] + m_model_pose_calcY.data[7];
        m_model_pose_calcY.data[11] = -pos_z + m_model_pose_calcY.data[11];

        //模型矩阵求逆 - 模型旋转矩阵求二次变换矩阵
        Matrix44F m44_model_now = OpenGlUtils.inverseMatrix(m_model_pose_calcY);
        return OpenGlUtils.transformImageMatrix(m44_model_now, trans_calcY);
    }


}
