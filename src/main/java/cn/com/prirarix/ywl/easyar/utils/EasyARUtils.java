/*
 * Turns device and tracking data into values the app uses: the display rotation in degrees, the
 * Activity behind a Context, a camera pose packed as a React Native map, camera-to-world point
 * transforms, and ray-against-box hit tests. The min and max helpers reduce a packed xyz array to
 * per-axis extremes. The box test compares a ray with the min and max points that a Box3D returns.
 * Matrices are read row-major, with translation in elements 3, 7 and 11. Every method is static
 * and keeps no state, so call order does not matter.
 */
package cn.com.prirarix.ywl.easyar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import cn.com.prirarix.ywl.easyar.view.panel.Box3D;
import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.easyar.Matrix44F;
import cn.easyar.Vec3F;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ejml.simple.SimpleMatrix;

public class EasyARUtils {
    /**
     * Reads the default display through the application context, so it needs no Activity; a value
     * other than the four Surface constants falls through the switch and gives 0.
     */
    public static int getScreenRotation() {
        WindowManager windowManager = (WindowManager) AppGlobals.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int screenRotationOnPhone = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                screenRotationOnPhone = 0;
                break;

            case Surface.ROTATION_90:
                screenRotationOnPhone = 90;
                break;

            case Surface.ROTATION_180:
                screenRotationOnPhone = 180;
                break;

            case Surface.ROTATION_270:
                screenRotationOnPhone = 270;
                break;
        }
        return screenRotationOnPhone;
    }

    /**
     * Walks down the chain of base contexts until one is an Activity; Activity is itself a
     * ContextWrapper, so the check sits inside the loop. Returns null for a null context or when
     * the chain ends at a non-wrapper, as it does from the application context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reads Euler angles from a row-major matrix: roll = asin(data[2]) because the two negations
     * cancel, and pitch and yaw divide data[6] and data[1] by cos(roll). For example, data[2] =
     * 0.5 gives roll = 30 degrees and pitch = asin(data[6] / 0.866). Because asin only returns
     * values in ±90 degrees, pitch and yaw stay in that range. As |data[2]| nears 1, cos(roll)
     * nears 0, and a ratio beyond ±1 makes asin return NaN.
     */
    public static WritableMap createCameraTransformData(Matrix44F vm) {
        double roll = -Math.asin(-vm.data[2]);
        double pitch = Math.asin(vm.data[6] / Math.cos(roll));
        double yaw = Math.asin(vm.data[1] / Math.cos(roll));
        double x = vm.data[3];
        double y = vm.data[7];
        double z = vm.data[11];
        double forwardX = -vm.data[2];
        double forwardY = -vm.data[6];
        double forwardZ = -vm.data[10];
        WritableArray positionArr = Arguments.createArray();
        positionArr.pushDouble(x);
        positionArr.pushDouble(y);
        positionArr.pushDouble(z);
        // Angles are written in degrees in the order pitch, roll, yaw. Position is the last column
        // and forward is the negated third column.
        WritableArray rotationXYZ = Arguments.createArray();
        rotationXYZ.pushDouble(pitch * 180 / Math.PI);
        rotationXYZ.pushDouble(roll * 180 / Math.PI);
        rotationXYZ.pushDouble(yaw * 180 / Math.PI);
        WritableArray forwardXYZ = Arguments.createArray();
        forwardXYZ.pushDouble(forwardX);
        forwardXYZ.pushDouble(forwardY);
        forwardXYZ.pushDouble(forwardZ);

        WritableMap cameraTransform = Arguments.createMap();
        cameraTransform.putArray("position", positionArr);
        cameraTransform.putArray("rotation", rotationXYZ);
        cameraTransform.putArray("forward", forwardXYZ);

        WritableMap result = Arguments.createMap();
        result.putMap("cameraTransform", cameraTransform);
        return result;
    }
    /**
     * 根据转换矩阵，把相机空间内的3D坐标转换到世界空间内
     *
     * @param vertv3f          相机空间向量 3*1
     * @param transformMatrix 4*4矩阵
     */
    public static float[] transToWorldCoord(float[] vertv3f, float[] transformMatrix) {
        // Appending w = 1 lets the translation column apply. For example, an identity rotation
        // with 1, 2, 3 in elements 3, 7 and 11 maps (0, 0, 0) to (1, 2, 3).
        float[] vecv3f = {vertv3f[0], vertv3f[1], vertv3f[2], 1.0f};
        SimpleMatrix vec = new SimpleMatrix(vecv3f);
        LogUtils.i("vec", vec.toArray2());

        // The true flag reads transformMatrix row-major, so it must hold 16 values with
        // translation at 3, 7 and 11.
        SimpleMatrix sMat = new SimpleMatrix(4, 4, true, transformMatrix);
        LogUtils.i("sMat", sMat.toArray2());

        SimpleMatrix res = sMat.mult(vec);

        // Only the first three rows are returned and w is dropped without dividing, which matches
        // the product when the bottom row is 0, 0, 0, 1.
        return new float[]{(float) res.get(0, 0), (float) res.get(1, 0), (float) res.get(2, 0)};
    }


    /**
     * 判断射线是否与BOX有交 求出与近远平面的焦点
     * 求出射线进入近平面与远平面的三轴 t 参数
     *
     * @param rayStart   射线起点
     * @param rayPoint   射线经过的另一点
     * @param box        包围盒
     */
    public static boolean isRayBoxIntersection(float[] rayStart, float[] rayPoint, Box3D box) {
        // 射线起点
        SimpleMatrix rayStartMat = new SimpleMatrix(rayStart);

        SimpleMatrix rayPointMat = new SimpleMatrix(rayPoint);

        // 包围盒最小点和最大点
        SimpleMatrix boxMinPoint = box.getMinPoint();
        SimpleMatrix boxMaxPoint = box.getMaxPoint();


        // Direction runs from rayStart to rayPoint, so t = 0 is rayStart and t = 1 is rayPoint.
        // Adding 1e-7 to every component keeps an axis-parallel ray from dividing by zero.
        SimpleMatrix rayDirSafe = rayPointMat.minus(rayStartMat).plus(1e-7f);

        LogUtils.i("rayD:", rayDirSafe.toArray2());
        // These are the per-axis t values where the ray crosses the min and max planes. For
        // example, start (0,0,0), point (1,0,0) and a box from (2,-1,-1) to (3,1,1) give x values
        // of about 2 and 3, while y and z divide by about 1e-7 and give about -1e7 and 1e7.
        SimpleMatrix tNearAll = boxMinPoint.minus(rayStartMat).elementDiv(rayDirSafe);
        SimpleMatrix tFarAll = boxMaxPoint.minus(rayStartMat).elementDiv(rayDirSafe);

        LogUtils.i("tMinXyz", tNearAll.toArray2());
        LogUtils.i("tMaxXyz", tFarAll.toArray2());

        // A negative direction component makes the max plane the entry plane, so each axis is
        // sorted into an entry t (min) and an exit t (max).
        SimpleMatrix minRet = new SimpleMatrix(3, 1);
        minRet.set(0, 0, Math.min(tNearAll.get(0, 0), tFarAll.get(0, 0)));
        minRet.set(1, 0, Math.min(tNearAll.get(1, 0), tFarAll.get(1, 0)));
        minRet.set(2, 0, Math.min(tNearAll.get(2, 0), tFarAll.get(2, 0)));

        SimpleMatrix MaxRet = new SimpleMatrix(3, 1);
        MaxRet.set(0, 0, Math.max(tNearAll.get(0, 0), tFarAll.get(0, 0)));
        MaxRet.set(1, 0, Math.max(tNearAll.get(1, 0), tFarAll.get(1, 0)));
        MaxRet.set(2, 0, Math.max(tNearAll.get(2, 0), tFarAll.get(2, 0)));

        LogUtils.i("tNearXyz",minRet.toArray2());
        LogUtils.i("tFarXyz",MaxRet.toArray2());

        // The ray is inside all three slabs only between the latest entry and the earliest exit;
        // in the example that span is t = 2 to 3, a hit.
        float tNearMax = (float) minRet.elementMax();
        float tFarMin = (float) MaxRet.elementMin();

        LogUtils.i("tNearMax",tNearMax);
        LogUtils.i("tFarMin",tFarMin);


        // tFarMin < 0 means the box lies wholly behind rayStart. A start inside the box gives a
        // negative near and a positive far, so it counts as a hit.
        return tFarMin >= 0 && tNearMax <= tFarMin;
    }

    /**
     * Splits arr into consecutive xyz triples and keeps each axis's maximum separately, so the
     * result need not be an input point. For example, {1,5,2, 3,0,4} gives {3,5,4}. An empty array
     * throws at get(0), and a length that is not a multiple of 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float[] handleMaxArray(float[] arr) {
        List<Vec3F> vec3FList = new ArrayList<>();
        for (int i = 0; i < arr.length; i += 3) {
            vec3FList.add(new Vec3F(arr[i], arr[i + 1], arr[i + 2]));
        }
        float xMax = vec3FList.get(0).data[0];
        float yMax = vec3FList.get(0).data[1];
        float zMax = vec3FList.get(0).data[2];
        for (int i = 1; i < vec3FList.size(); i++) {
            if (vec3FList.get(i).data[0] > xMax) {
                xMax = vec3FList.get(i).data[0];
            }
            if (vec3FList.get(i).data[1] > yMax) {
                yMax = vec3FList.get(i).data[1];
            }
            if (vec3FList.get(i).data[2] > zMax) {
                zMax = vec3FList.get(i).data[2];
            }
        }
        return new float[]{xMax, yMax, zMax};
    }

    /**
     * Same walk as handleMaxArray but keeping minima: {1,5,2, 3,0,4} gives {1,0,2}, and the same
     * length rules apply.
     */
    public static float[] handleMinArray(float[] arr) {
        List<Vec3F> vec3FList = new ArrayList<>();
        for (int i = 0; i < arr.length; i += 3) {
            vec3FList.add(new Vec3F(arr[i], arr[i + 1], arr[i + 2]));
        }
        float xMin = vec3FList.get(0).data[0];
        float yMin = vec3FList.get(0).data[1];
        float zMin = vec3FList.get(0).data[2];
        for (int i = 1; i < vec3FList.size(); i++) {
            if (vec3FList.get(i).data[0] < xMin) {
                xMin = vec3FList.get(i).data[0];
            }
            if (vec3FList.get(i).data[1] < yMin) {
                yMin = vec3FList.get(i).data[1];
            }
            if (vec3FList.get(i).data[2] < zMin) {
                zMin = vec3FList.get(i).data[2];
            }
        }
        return new float[]{xMin, yMin, zMin};
    }

    /**
     * Returns 0 only when Build.MODEL equals the one string in the set, and 3 on every other
     * device.
     */
    public static int getMotionTrackerCameraDeviceTrackingMode() {
        Set<String> set = new HashSet<>();
        set.add("RMX3700");
        return set.contains(Build.MODEL) ? 0 : 3;
    }
}
