/*
 * Builds the scan overlay from the new_view_scan layout: a top spacer image, four corner views and
 * a scan frame. The corners are kept in a list so that color and line width can be set on all four
 * at once. setType resizes the frame in device-independent pixels. Once layout has run, the
 * frame's pixel size is copied into the shared static Symbol crop fields.
 */
package org.reactnative.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.view.CornerView;

import java.util.ArrayList;

import org.reactnative.camera.R;

public class NewScanView extends FrameLayout {
    private CornerView cnv_left_top, cnv_left_bottom, cnv_right_top, cnv_right_bottom;
    private ArrayList<CornerView> cornerViews;
    private FrameLayout fl_scan;
    /**
     * Holds the last value passed to setType. Only 1 and 2 change the frame size; any other value
     * is stored but leaves the frame as it was.
     */
    private int CURRENT_TYEP = 1;
    private ImageView topScanView;

    public NewScanView(Context context) {
        super(context);
        initView(context);
    }

    public NewScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor runs this once. The views must be found before the corner list is built and
     * before getViewWidthHeight posts its read of fl_scan.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.new_view_scan, this);
        cnv_left_top = view.findViewById(R.id.cnv_left_top);
        cnv_left_bottom = view.findViewById(R.id.cnv_left_bottom);
        cnv_right_top = view.findViewById(R.id.cnv_right_top);
        cnv_right_bottom = view.findViewById(R.id.cnv_right_bottom);
        topScanView = view.findViewById(R.id.scanViewTop);
        // The list holds the same four corner views as the fields, so setCornerColor and
        // setCornerWidth reach every corner with one loop.
        cornerViews = new ArrayList<>();
        cornerViews.add(cnv_left_top);
        cornerViews.add(cnv_left_bottom);
        cornerViews.add(cnv_right_top);
        cornerViews.add(cnv_right_bottom);
        fl_scan = view.findViewById(R.id.fl_scan);
        getViewWidthHeight();
    }

    /**
     * Sets the spacer's height to h raw pixels, not dp, with weight 0. This assumes its parent is
     * a LinearLayout, since LinearLayout params are created.
     */
    public void setTopScanView(int h){
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h,0);
        topScanView.setLayoutParams(param);
    }

    public void setType(int type) {
        CURRENT_TYEP = type;
        // The cast requires fl_scan's parent to be a LinearLayout; with any other parent it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_scan.getLayoutParams();

        // 1: 二维码  2: 条形码
        if (CURRENT_TYEP == 1) {
            params.width = dip2px(200);
            params.height = dip2px(200);
        } else if (CURRENT_TYEP == 2) {
            params.width = dip2px(300);
            params.height = dip2px(100);
        }

        fl_scan.setLayoutParams(params);


    }

    public void setCornerColor(int color) {
        for (int i = 0; i < cornerViews.size(); i++) {
            cornerViews.get(i).setColor(color);

        }
    }

    public void setCornerWidth(int widths) {
        for (int i = 0; i < cornerViews.size(); i++) {
            cornerViews.get(i).setLineWidth(widths);
        }
    }

    public void setLineSpeed(int speed){}

    public void setLineColor(int color){}

    public void setScanLineStyle(int style){}

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 200 dp becomes
     * 550 + 0.5 = 550.5, which truncates to 550; 100 dp at density 1.5 becomes 150.5, which
     * truncates to 150.
     */
    public int dip2px(int dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    //获取该View的宽高
    public void getViewWidthHeight() {
        // The read is queued with post, so it runs later on the UI thread rather than during
        // construction, when the frame's width and height are still zero. The static Symbol fields
        // are shared by every instance, so the last one to run wins.
        fl_scan.post(new Runnable() {
            @Override
            public void run() {

                Symbol.cropWidth = fl_scan.getWidth();

                Symbol.cropHeight = fl_scan.getHeight();

            }
        });
    }
}
