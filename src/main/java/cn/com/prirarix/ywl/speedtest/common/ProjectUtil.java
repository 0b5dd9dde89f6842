/*
 * Orders maps by the integer stored under one key, largest first.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.util.Comparator;
import java.util.Map;

public class ProjectUtil {

/**
 * 倒序
 */
public static class SortIntBySpecifyInvert implements Comparator {

    String mSortId;
    public SortIntBySpecifyInvert(String id) {
        mSortId = id;
    }

    @Override
    public int compare(Object left, Object right) {
        int leftSortValue = (int)((Map)left).get(mSortId);
        int rightSortValue = (int)((Map)right).get(mSortId);
        // Right minus left reverses the order: left 3 and right 7 give 4, so the larger map sorts
        // first.
        return rightSortValue - leftSortValue;
    }
}
}
