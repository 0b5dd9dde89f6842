/*
 * Supplies what the OpenGL ES renderer needs for flat AR panels: matrices converted from row-major
 * Matrix44F to GL's column-major order, direct vertex buffers, five-vertex panel arrays, and index
 * and texture-coordinate arrays that match them. Every vertex builder returns the center first and
 * then four corners; initObjectIndexs and initPanelObjectIndexs index into that order. Panel pose
 * math runs through getTransformBehaviorsY, which chains calcForwardAngle, generateRotateMatrix,
 * inverseMatrix and transformImageMatrix. The gen, delete and clear helpers call GLES directly and
 * need a current GL context on the calling thread.
 */
package cn.com.prirarix.ywl.easyar.utils;

import static android.opengl.GLES20.glDeleteBuffers;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glGenBuffers;
import static android.opengl.GLES30.GL_COLOR;
import static android.opengl.GLES30.glClearBufferfv;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import cn.easyar.Matrix44F;
import cn.easyar.Vec2F;
import cn.easyar.Vec3F;

import com.blankj.utilcode.util.CloneUtils;
import com.facebook.react.bridge.ReadableArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGlUtils {

    /**
     * Transposes the data: output index 4*c + r takes data[4*r + c]. A row-major matrix therefore
     * becomes column-major, with translation landing at 12, 13 and 14.
     */
    public static float[] getGLMatrix(Matrix44F mat) {
        float[] arr = {mat.data[0], mat.data[4], mat.data[8], mat.data[12],
                mat.data[1], mat.data[5], mat.data[9], mat.data[13],
                mat.data[2], mat.data[6], mat.data[10], mat.data[14],
                mat.data[3], mat.data[7], mat.data[11], mat.data[15]};
        return arr;
    }

    /**
     * Asks GL for one buffer name; the matching release is deleteOneBuffer.
     */
    public static int generateOneBuffer() {
        int[] tmp = new int[1];
        glGenBuffers(1, tmp, 0);
        return tmp[0];
    }


    /**
     * GL reads vertex data from native memory, so the buffer is direct, in native byte order, and
     * uses 4 bytes per float.
     */
    public static FloatBuffer initFloatBuffer(float[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * data.length);
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // After put, the position sits at the end; flip resets it to 0 and sets the limit to
        // data.length so GL reads from the first float. The cast binds the call to Buffer.flip()
        // rather than to a FloatBuffer override.
        floatBuffer.put(data);
        ((Buffer) floatBuffer).flip();

        return floatBuffer;
    }

    /**
     * Wraps rather than copies, giving a heap buffer backed by data, so later writes to data show
     * through.
     */
    public static ShortBuffer initShortBuffer(short[] data) {
        return ShortBuffer.wrap(data);
    }

    /**
     * Builds five vertices in the plane z = centerZ: center, right-top, left-top, left-bottom,
     * right-bottom. X is offset by ±0.25, topY adds width (0.25) and bottomY subtracts 0.65, so
     * center (0,0,0) gives corners (±0.25, 0.25) and (±0.25, -0.65). The center therefore lies
     * 0.25 / 0.9, about 0.28, of the way down, which is the v that initObjectTexts gives vertex 0.
     */
    public static float[] initObjectPointY(Vec3F currentVec3) {
        float centerX = currentVec3.data[0];
        float centerY = currentVec3.data[1];
        float centerZ = currentVec3.data[2];

        float width = 0.25f;
        float height = 0.65f;
        float leftX = centerX - width;
        float rightX = centerX + width;
        float bottomY = centerY - height;
        float topY = centerY + width;

        return new float[]{
                centerX, centerY, centerZ,
                rightX, topY, centerZ,
                leftX, topY, centerZ,
                leftX, bottomY, centerZ,
                rightX, bottomY, centerZ
        };
    }

    /**
     * Builds a square of half-size 0.15 in the plane y = centerY, with corners (right, bottomZ),
     * (left, bottomZ), (left, topZ), (right, topZ). Its center is in the middle, which matches
     * initObjectTextsSquare.
     */
    public static float[] initObjectPointSquareZ(Vec3F currentVec3) {
        float centerX = currentVec3.data[0];
        float centerY = currentVec3.data[1];
        float centerZ = currentVec3.data[2];

        float width = 0.15f;

        float leftX = centerX - width;
        float rightX = centerX + width;
        float bottomZ = centerZ - width;
        float topZ = centerZ + width;

        return new float[]{
                centerX, centerY, centerZ,
                rightX, centerY, bottomZ,
                leftX, centerY, bottomZ,
                leftX, centerY, topZ,
                rightX, centerY, topZ
        };
    }

    /**
     * Same order as initObjectPointY but sized by the caller: width 2 and height 1 around (0,0,0)
     * give corners (1,0.5), (-1,0.5), (-1,-0.5), (1,-0.5).
     */
    public static float[] initObjectPanelXY(Vec3F currentVec3, double width, double height) {
        float centerX = currentVec3.data[0];
        float centerY = currentVec3.data[1];
        float centerZ = currentVec3.data[2];


        float hWidth = (float) (width / 2.0f);
        float hHeight = (float) (height / 2.0f);
        float leftX = centerX - hWidth;
        float rightX = centerX + hWidth;
        float bottomY = centerY - hHeight;
        float topY = centerY + hHeight;

        return new float[]{
                centerX, centerY, centerZ,
                rightX, topY, centerZ,
                leftX, topY, centerZ,
                leftX, bottomY, centerZ,
                rightX, bottomY, centerZ
        };
    }


    /**
     * 以指定点为左上角生成图片面板顶点，各顶点围绕该点旋转指定角度（弧度）
     *
     * @param currentVec3 图片左上角坐标
     * @param width    图片宽
     * @param height   图片高
     * @param rotation 图片旋转角度（弧度）
     */
    public static float[] initObjectPanelXYText(Vec3F currentVec3, double width, double height, int rotation) {
        // The input point is the top-left corner, not the center. It is also the pivot of every
        // rotation, so it is emitted unchanged as vertex 2.
        float leftX = currentVec3.data[0];
        float topY = currentVec3.data[1];
        float z = currentVec3.data[2];


        float hWidth = (float) (width / 2.0f);
        float hHeight = (float) (height / 2.0f);
        float centerX = leftX + hWidth;
        float centerY = topY - hHeight;
        float rightX = (float) (leftX + width);
        float bottomY = (float) (topY - height);
        // The center and the other three corners turn about the top-left point in the XY plane
        // while z stays fixed. The int rotation is passed straight on as radians.
        Vec2F newCenter = rotatePoint(new Vec2F(centerX, centerY), new Vec2F(leftX, topY),
                rotation);
        Vec2F topRight = rotatePoint(new Vec2F(rightX, topY), new Vec2F(leftX, topY),
                rotation);
        Vec2F bottomleft = rotatePoint(new Vec2F(leftX, bottomY), new Vec2F(leftX, topY),
                rotation);
        Vec2F bottomRight = rotatePoint(new Vec2F(rightX, bottomY), new Vec2F(leftX, topY),
                rotation);

        return new float[]{
                newCenter.data[0], newCenter.data[1], z,
                topRight.data[0], topRight.data[1], z,
                leftX, topY, z,
                bottomleft.data[0], bottomleft.data[1], z,
                bottomRight.data[0], bottomRight.data[1], z
        };
    }

    /**
     * 返回一个指定点中心旋转后的点坐标
     *
     * @param point  指定点
     * @param center 旋转中心点
     * @param angle  旋转角度（弧度）
     * @return data: {x, y}
     */
    public static Vec2F rotatePoint(Vec2F point, Vec2F center, double angle) {
        // Shifts to the center, applies the counter-clockwise rotation and shifts back, returning
        // a new Vec2F. For example, (1,0) about (0,0) by pi/2 gives about (0,1), and angle 0
        // returns the point unchanged.
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        float pointX = point.data[0];
        float pointY = point.data[1];
        float centerX = center.data[0];
        float centerY = center.data[1];
        pointX -= centerX;
        pointY -= centerY;
        float newPointX = (float) (pointX * cos - pointY * sin + centerX);
        float newPointY = (float) (pointX * sin + pointY * cos + centerY);
        return new Vec2F(newPointX, newPointY);
    }

    /**
     * Builds a rectangle in the plane y = centerY, with width along X and height along Z; the
     * corner order matches initObjectPointSquareZ.
     */
    public static float[] initObjectPanelXZ(Vec3F currentVec3, double width, double height) {
        float centerX = currentVec3.data[0];
        float centerY = currentVec3.data[1];
        float centerZ = currentVec3.data[2];


        float hWidth = (float) (width / 2.0f);
        float hHeight = (float) (height / 2.0f);
        float leftX = centerX - hWidth;
        float rightX = centerX + hWidth;
        float bottomZ = centerZ - hHeight;
        float topZ = centerZ + hHeight;
        return new float[]{
                centerX, centerY, centerZ,
                rightX, centerY, bottomZ,
                leftX, centerY, bottomZ,
                leftX, centerY, topZ,
                rightX, centerY, topZ
        };
    }

    /**
     * Builds a rectangle in the plane x = centerX, with width along Y and height along Z; the
     * leftY corners are on the +Y side.
     */
    public static float[] initObjectPanelYZ(Vec3F currentVec3, double width, double height) {
        float centerX = currentVec3.data[0];
        float centerY = currentVec3.data[1];
        float centerZ = currentVec3.data[2];


        float hWidth = (float) (width / 2.0f);
        float hHeight = (float) (height / 2.0f);
        float leftY = centerY + hWidth;
        float rightY = centerY - hWidth;
        float bottomZ = centerZ - hHeight;
        float topZ = centerZ + hHeight;
        return new float[]{
                centerX, centerY, centerZ,
                centerX, leftY, bottomZ,
                centerX, rightY, bottomZ,
                centerX, rightY, topZ,
                centerX, leftY, topZ
        };
    }

    /**
     * Vertex 0 is left out, so this draws a plain rectangle from any of the five-vertex arrays.
     */
    public static short[] initPanelObjectIndexs() {
        // Two triangles over the four corners (right-top, left-top, left-bottom, right-bottom).
        short[] indexs = new short[]{
                1, 2, 3,
                1, 3, 4,
        };
        return indexs;
    }

    /**
     * Makes a fan of four triangles that share vertex 0; the last triangle wraps from corner 4
     * back to corner 1. Because the center is used, initObjectTexts can place it off the middle of
     * the texture.
     */
    public static short[] initObjectIndexs() {
        short[] indexs = new short[]{
                0, 1, 2,
                0, 2, 3,
                0, 3, 4,
                0, 4, 1,
        };
        return indexs;
    }

    /**
     * Gives five u, v pairs in vertex order: center (0.5, 0.28), then (1,0), (0,0), (0,1), (1,1),
     * with v = 0 on the top edge.
     */
    public static float[] initObjectTexts() {
        float[] text = new float[]{
                0.5f, 0.28f, 1, 0, 0,
                0, 0, 1, 1, 1,
        };
        return text;
    }

    public static float[] initObjectTextsSquare() {
        float[] text = new float[]{
                0.5f, 0.5f, 1, 0, 0,
                0, 0, 1, 1, 1,
        };
        return text;
    }

    /**
     * Reads entries 0 to 2 as x, y, z and narrows each to float; the array needs at least three
     * numbers.
     */
    public static Vec3F createPointVertVec3F(ReadableArray pos) {
        float xPos = Double.valueOf(pos.getDouble(0)).floatValue();
        float yPos = Double.valueOf(pos.getDouble(1)).floatValue();
        float zPos = Double.valueOf(pos.getDouble(2)).floatValue();
        return new Vec3F(xPos, yPos, zPos);
    }

    /**
     * When alignedWithCameraDirection is set, yaw in degrees comes from asin(-data[2]). The
     * forward vector is the XZ part of the negated third column. calcForwardAngle turns these two
     * into the Y rotation pDegree. Otherwise pDegree stays 0, so rotateMatrix is the identity.
     */
    public static Matrix44F getTransformBehaviorsY(boolean alignedWithCameraDirection, Matrix44F panelPose, Vec3F cameraPositionV3f) {
        // 平面内转换矩阵
        Matrix44F panelTransformImageMatrix = CloneUtils.deepClone(panelPose, Matrix44F.class);
        Matrix44F rotateMatrix = null;
        float pDegree = 0f;
        if (alignedWithCameraDirection) {
            float rotationX = 0f;
            float rotationZ = 0f;
            float yaw = (float) (asin(-panelTransformImageMatrix.data[2]) * 180 / Math.PI);
            Vec2F forward2D = new Vec2F(-panelTransformImageMatrix.data[2], -panelTransformImageMatrix.data[10]);

            pDegree = rotationX + calcForwardAngle(yaw, forward2D);
            rotateMatrix = generateRotateMatrix(rotationZ, pDegree, 0f);

            //后转换图片 逆矩阵
            //首先把有效数据的中心定位原点
            float[] panelPoseData = panelTransformImageMatrix.data;
            // Subtracting the camera position from the translation column puts the camera at the
            // origin before inversion.
            panelPoseData[3] = panelPoseData[3] - cameraPositionV3f.data[0];
            panelPoseData[7] = panelPoseData[7] - cameraPositionV3f.data[1];
            panelPoseData[11] = panelPoseData[11] - cameraPositionV3f.data[2];
            panelTransformImageMatrix = inverseMatrix(panelTransformImageMatrix);
        } else {
            rotateMatrix = generateRotateMatrix(0f, pDegree, 0f);
            //后转换图片 逆矩阵
            //首先把有效数据的中心定位原点
            float[] panelPoseData = panelTransformImageMatrix.data;
            panelPoseData[3] = panelPoseData[3] - cameraPositionV3f.data[0];
            panelPoseData[7] = panelPoseData[7] - cameraPositionV3f.data[1];
            panelPoseData[11] = panelPoseData[11] - cameraPositionV3f.data[2];
            panelTransformImageMatrix = inverseMatrix(panelTransformImageMatrix);
        }

        // In the else branch the identity rotation has zero translation, so the inverted pose
        // comes back unchanged.
        return transformImageMatrix(panelTransformImageMatrix, rotateMatrix);
    }

    /**
     * 旋转一个二维向量围绕原点
     *
     * @param v     二维向量 {x,y}
     * @param theta 旋转角度
     * @return 旋转后二维向量 {xx ,yy}
     */
    public static float[] rotateVector(float[] v, float theta) {
        // Does what rotatePoint does about the origin, but on a two-element array; theta is in
        // radians.
        float cosTheta = (float) cos(theta);
        float sinTheta = (float) sin(theta);
        return new float[]{
                v[0] * cosTheta - v[1] * sinTheta,
                v[0] * sinTheta + v[1] * cosTheta
        };
    }

    /**
     * Takes degrees and returns a row-major rotation with zero translation. With only y set, the
     * rows are (cos y, 0, -sin y), (0,1,0), (sin y, 0, cos y); y = 90 gives (0,0,-1), (0,1,0),
     * (1,0,0), and all zeros give the identity.
     */
    public static Matrix44F generateRotateMatrix(float x, float y, float z) {
        double xRadian = x * Math.PI / 180;
        double yRadian = y * Math.PI / 180;
        double zRadian = z * Math.PI / 180;
        Matrix44F matrix44F = new Matrix44F();
        float[] data = new float[]{
                (float) (cos(yRadian) * cos(zRadian)), (float) (cos(yRadian) * sin(zRadian)), (float) (-sin(yRadian)), 0f,
                (float) (-cos(xRadian) * sin(zRadian) + sin(xRadian) * sin(yRadian) * cos(zRadian)), (float) (cos(xRadian) * cos(zRadian) + sin(xRadian) * sin(yRadian) * sin(zRadian)), (float) (sin(xRadian) * cos(yRadian)), 0f,
                (float) (sin(xRadian) * sin(zRadian) + cos(xRadian) * sin(yRadian) * cos(zRadian)), (float) (-sin(xRadian) * cos(zRadian) + cos(xRadian) * sin(yRadian) * sin(zRadian)), (float) (cos(xRadian) * cos(yRadian)), 0f,
                0f, 0f, 0f, 1f
        };
        matrix44F.data = data;
        return matrix44F;
    }

    /**
     * Reads both matrices row-major. The upper-left 3x3 is the first rotation times the second,
     * the translation is the sum of the two translations, and the bottom row is set to 0, 0, 0, 1.
     */
    public static Matrix44F transformImageMatrix(Matrix44F mat4f1, Matrix44F mat4f2) {
        Matrix44F matrix44F = new Matrix44F();
        float[] data1 = mat4f1.data;
        float[] data2 = mat4f2.data;
        float[] data = new float[]{
                //第一、二行
                data1[0] * data2[0] + data1[1] * data2[4] + data1[2] * data2[8], data1[0] * data2[1] + data1[1] * data2[5] + data1[2] * data2[9], data1[0] * data2[2] + data1[1] * data2[6] + data1[2] * data2[10], data1[3] + data2[3],
                data1[4] * data2[0] + data1[5] * data2[4] + data1[6] * data2[8], data1[4] * data2[1] + data1[5] * data2[5] + data1[6] * data2[9], data1[4] * data2[2] + data1[5] * data2[6] + data1[6] * data2[10], data1[7] + data2[7],
                //第三行
                data2[0] * data1[8] + data2[4] * data1[9] + data2[8] * data1[10], data2[1] * data1[8] + data2[5] * data1[9] + data2[9] * data1[10], data1[8] * data2[2] + data1[9] * data2[6] + data1[10] * data2[10], data1[11] + data2[11],
                //齐次坐标
                0f, 0f, 0f, 1f
        };
        matrix44F.data = data;
        return matrix44F;
    }

    /**
     * 根据前向向量所在象限修正欧拉角，得到绕Y轴旋转的角度
     *
     * @param eulerAngles 欧拉角（角度）
     * @param forward     前向向量在XZ平面的投影 {x, z}
     * @return 绕Y轴旋转的角度
     */
    public static float calcForwardAngle(float eulerAngles, Vec2F forward) {
        // Both z < 0 cases return the angle a unchanged. For z >= 0, x > 0 gives -180 - a and x <=
        // 0 gives 180 - a. For example, a = 30 with forward (-0.5, 0.5) gives 150.
        float directionAngle = eulerAngles;
        float forwardX = forward.data[0];
        float forwardZ = forward.data[1];
        float theta;
        if (forwardX > 0) {
            if (forwardZ < 0) {
                theta = -directionAngle;
            } else {
                theta = 180 + directionAngle;
            }
        } else {
            if (forwardZ < 0) {
                theta = -directionAngle;
            } else {
                theta = directionAngle - 180;
            }
        }

        return -theta;
    }

    /**
     * 逆矩阵，结果写回传入的矩阵；不可逆时原样返回
     */
    public static Matrix44F inverseMatrix(Matrix44F matrix) {
        // Inverts by cofactor expansion. The inverse of a transpose is the transpose of the
        // inverse, so this works for row- or column-major storage.
        float[] A = matrix.data;
        float[] out = new float[16];


        float[] inv = new float[16];
        inv[0] = A[5] * A[10] * A[15] -
                A[5] * A[11] * A[14] -
                A[9] * A[6] * A[15] +
                A[9] * A[7] * A[14] +
                A[13] * A[6] * A[11] -
                A[13] * A[7] * A[10];

        inv[4] = -A[4] * A[10] * A[15] +
                A[4] * A[11] * A[14] +
                A[8] * A[6] * A[15] -
                A[8] * A[7] * A[14] -
                A[12] * A[6] * A[11] +
                A[12] * A[7] * A[10];

        inv[8] = A[4] * A[9] * A[15] -
                A[4] * A[11] * A[13] -
                A[8] * A[5] * A[15] +
                A[8] * A[7] * A[13] +
                A[12] * A[5] * A[11] -
                A[12] * A[7] * A[9];

        inv[12] = -A[4] * A[9] * A[14] +
                A[4] * A[10] * A[13] +
                A[8] * A[5] * A[14] -
                A[8] * A[6] * A[13] -
                A[12] * A[5] * A[10] +
                A[12] * A[6] * A[9];

        inv[1] = -A[1] * A[10] * A[15] +
                A[1] * A[11] * A[14] +
                A[9] * A[2] * A[15] -
                A[9] * A[3] * A[14] -
                A[13] * A[2] * A[11] +
                A[13] * A[3] * A[10];

        inv[5] = A[0] * A[10] * A[15] -
                A[0] * A[11] * A[14] -
                A[8] * A[2] * A[15] +
                A[8] * A[3] * A[14] +
                A[12] * A[2] * A[11] -
                A[12] * A[3] * A[10];

        inv[9] = -A[0] * A[9] * A[15] +
                A[0] * A[11] * A[13] +
                A[8] * A[1] * A[15] -
                A[8] * A[3] * A[13] -
                A[12] * A[1] * A[11] +
                A[12] * A[3] * A[9];

        inv[13] = A[0] * A[9] * A[14] -
                A[0] * A[10] * A[13] -
                A[8] * A[1] * A[14] +
                A[8] * A[2] * A[13] +
                A[12] * A[1] * A[10] -
                A[12] * A[2] * A[9];

        inv[2] = A[1] * A[6] * A[15] -
                A[1] * A[7] * A[14] -
                A[5] * A[2] * A[15] +
                A[5] * A[3] * A[14] +
                A[13] * A[2] * A[7] -
                A[13] * A[3] * A[6];

        inv[6] = -A[0] * A[6] * A[15] +
                A[0] * A[7] * A[14] +
                A[4] * A[2] * A[15] -
                A[4] * A[3] * A[14] -
                A[12] * A[2] * A[7] +
                A[12] * A[3] * A[6];

        inv[10] = A[0] * A[5] * A[15] -
                A[0] * A[7] * A[13] -
                A[4] * A[1] * A[15] +
                A[4] * A[3] * A[13] +
                A[12] * A[1] * A[7] -
                A[12] * A[3] * A[5];

        inv[14] = -A[0] * A[5] * A[14] +
                A[0] * A[6] * A[13] +
                A[4] * A[1] * A[14] -
                A[4] * A[2] * A[13] -
                A[12] * A[1] * A[6] +
                A[12] * A[2] * A[5];

        inv[3] = -A[1] * A[6] * A[11] +
                A[1] * A[7] * A[10] +
                A[5] * A[2] * A[11] -
                A[5] * A[3] * A[10] -
                A[9] * A[2] * A[7] +
                A[9] * A[3] * A[6];

        inv[7] = A[0] * A[6] * A[11] -
                A[0] * A[7] * A[10] -
                A[4] * A[2] * A[11] +
                A[4] * A[3] * A[10] +
                A[8] * A[2] * A[7] -
                A[8] * A[3] * A[6];

        inv[11] = -A[0] * A[5] * A[11] +
                A[0] * A[7] * A[9] +
                A[4] * A[1] * A[11] -
                A[4] * A[3] * A[9] -
                A[8] * A[1] * A[7] +
                A[8] * A[3] * A[5];

        inv[15] = A[0] * A[5] * A[10] -
                A[0] * A[6] * A[9] -
                A[4] * A[1] * A[10] +
                A[4] * A[2] * A[9] +
                A[8] * A[1] * A[6] -
                A[8] * A[2] * A[5];

        // Expands the determinant along the first row with the cofactors above. The exact zero
        // test lets a nearly singular matrix through with very large entries.
        float det = A[0] * inv[0] + A[1] * inv[4] + A[2] * inv[8] + A[3] * inv[12];
        if (det == 0) return matrix;
        det = 1.0f / det;

        for (int i = 0; i < 16; i++)
            out[i] = inv[i] * det;
        // Assigns a new array to matrix.data, so the argument object is changed in place and
        // returned.
        matrix.data = out;

        return matrix;
    }

    /** 删除缓存 **/
    public static void deleteOneBuffer(int buffer) {
        // Wraps the single name in an array for the GL call; GL ignores 0 and names not in use.
        glDeleteBuffers(1, new int[]{buffer}, 0);
    }

    /** 删除纹理 **/
    public static void deleteOneTextures(int textures) {
        glDeleteTextures(1, new int[]{textures}, 0);
    }

    /** 清除颜色缓冲 **/
    public static void deleteOneTextures(int textures, float[] clearColor) {
        // Clears color draw buffer 0 of the bound framebuffer to the first four floats of
        // clearColor (RGBA); glClearBufferfv needs a GLES 3.0 context.
        glClearBufferfv(GL_COLOR, 0, clearColor, 0);
    }
}
