package cn.com.prirarix.ywl.easyar.view.panel;

import org.ejml.simple.SimpleMatrix;

/**
 * 由最小坐标点和最大坐标点确定的三维包围盒
 */
public class Box3D {
    private float minX;
    private float minY;
    private float minZ;
    private float maxX;
    private float maxY;
    private float maxZ;

    /**
     * 多边形形状的三维坐标
     *
     * @param minX x轴方向的最小坐标点
     * @param minY y轴方向的最小坐标点
     * @param minZ z轴方向的最小坐标点
     * @param maxX x轴方向的最大坐标点
     * @param maxY y轴方向的最大坐标点
     * @param maxZ z轴方向的最大坐标点
     */
    public Box3D(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        // Values are stored as given; nothing checks that min is not greater than max on each
        // axis.
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /**
     * 多边形形状的三维坐标
     *
     * @param minPoint 最小坐标点 (x, y, z)
     * @param maxPoint 最大坐标点 (x, y, z)
     */
    public Box3D(float[] minPoint, float[] maxPoint) {
        // Only the first three elements of each array are read and copied; shorter arrays throw
        // ArrayIndexOutOfBoundsException.
        this.minX = minPoint[0];
        this.minY = minPoint[1];
        this.minZ = minPoint[2];
        this.maxX = maxPoint[0];
        this.maxY = maxPoint[1];
        this.maxZ = maxPoint[2];
    }


    /**
     * 该多边形的三维空间坐标的最小坐标点
     *
     * @return 返回值
     */
    public SimpleMatrix getMinPoint() {
        // A new matrix is built on each call, so changing it does not affect the box.
        float[] minPoint = new float[]{minX, minY, minZ};
        return new SimpleMatrix(minPoint);
    }

    /**
     * 该多边形的三维空间坐标的最大坐标点
     *
     * @return 返回值
     */
    public SimpleMatrix getMaxPoint() {
        float[] maxPoint = new float[]{maxX, maxY, maxZ};
        return new SimpleMatrix(maxPoint);
    }
}
