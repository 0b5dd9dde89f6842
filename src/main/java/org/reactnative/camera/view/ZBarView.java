/*
 * Hosts a ZBar camera preview with a flash toggle, a description label and a NewScanView overlay,
 * and reports each decoded code to React Native as a bar-code-read event. Construction builds a
 * fixed QrConfig, copies its scan settings into static Symbol fields, then wires the views from
 * it. Attaching starts the camera with the result callback, and detaching releases the camera and
 * sound pool. On each result the callback optionally plays a sound and vibrates, turns the flash
 * off, then emits the content and type. Two-finger movement zooms the preview in or out.
 */
package org.reactnative.camera.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.ScanCallback;
import cn.bertsir.zbar.utils.QRUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.reactnative.camera.CameraViewManager;
import org.reactnative.camera.R;

public class ZBarView extends FrameLayout implements View.OnClickListener {
    private CameraPreview zbarCameraPreview;
    private SoundPool soundPool;
    private ImageView zbarflash;
    private TextView zbarDes;
    private NewScanView zbarScanView;
    private QrConfig qrConfigOptions;
    private Context mContext;
    private View mainView;

    /**
     * Holds the finger spacing from the previous pinch sample. It starts at 1, so the first move
     * without a pointer-down baseline almost always counts as spreading.
     */
    private float oldDist = 1f;
    private String desc = "双指外滑可以放大/缩小";


    public ZBarView(Context context) {
        super(context);
        initSystemScan(context);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSystemScan(context);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSystemScan(context);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSystemScan(context);
    }

    /**
     * initParams must run before initView, because initView reads qrConfigOptions. Both need
     * mContext, so it is set first.
     */
    public void initSystemScan(Context context) {
        mContext = context;
        mainView = LayoutInflater.from(context).inflate(R.layout.zview_layout, this, false);
        addView(mainView);
        initParams();
        initView();

    }


    public void initView() {
        zbarCameraPreview = mainView.findViewById(R.id.zbar_cp);
        // Allows up to 10 streams on the system stream. The single loaded sample is what
        // onScanResult plays.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(mContext, QrConfig.getDing_path(), 1);
         zbarflash = mainView.findViewById(R.id.zbar_iv_flash);
         zbarflash.setOnClickListener(this);
         zbarflash.setImageResource(qrConfigOptions.getLightImageRes());
        zbarDes = mainView.findViewById(R.id.zbar_tv_des);
        zbarDes.setVisibility(qrConfigOptions.isShow_des() ? View.VISIBLE : View.GONE);
        zbarDes.setText(qrConfigOptions.getDes_text());
        zbarDes.setOnClickListener(this);

        zbarflash.setVisibility(qrConfigOptions.isShow_light() ? View.VISIBLE : View.GONE);
        zbarScanView = mainView.findViewById(R.id.zbar_sv);
        // A scan view type of 1 gives NewScanView its 200 by 200 dp square frame.
        zbarScanView.setType(qrConfigOptions.getScan_view_type());

        zbarScanView.setCornerColor(qrConfigOptions.getCORNER_COLOR());
        zbarScanView.setLineSpeed(qrConfigOptions.getLine_speed());
        zbarScanView.setLineColor(qrConfigOptions.getLINE_COLOR());
        zbarScanView.setScanLineStyle(qrConfigOptions.getLine_style());


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The callback is set before start so that no result is delivered without a listener.
        if (zbarCameraPreview != null) {
            zbarCameraPreview.setScanCallback(resultCallback);
            zbarCameraPreview.start();
        }
        // A pool freed by an earlier detach is made again, so scans after re-attach still sound.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(mContext, QrConfig.getDing_path(), 1);
        }
    }

    public void setScanViewHeight(int h){
        zbarScanView.setTopScanView(h);
    }

    public void setDescShow(boolean show){
        zbarDes.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDesc(String d){
        zbarDes.setText(d);
    }

    /**
     * Writes a process-wide static, so it affects every ZBarView, not just this one.
     */
    public void setScanType(int s){
        Symbol.scanType = s;
    }

    /**
     * Every option is fixed here, and the line color has alpha 0, so it is fully transparent.
     * Callers can change only the description, its visibility, the scan type and the top spacer
     * afterwards.
     */
    public void  initParams() {
        qrConfigOptions = new QrConfig.Builder()
                .setDesText(desc)
                .setShowDes(true)
                .setShowLight(true)
                .setCornerColor(Color.WHITE)
                .setLineColor(Color.argb(0, 255, 0, 0))
                .setLineSpeed(0)
                .setScanType(3)//扫描类型
                .setScanViewType(1)//扫描界面的类型
                .setCustombarcodeformat(25)//自定义条码格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setIsOnlyCenter(true)//是否只识别框内区域
                .setTitleBackgroudColor(Color.BLUE)
                .setTitleTextColor(Color.BLACK)
                .setShowZoom(false)//是否开启变焦
                .setAutoZoom(true)// 自动变焦
                .setFingerZoom(true)// 双指缩放
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setDoubleEngine(true)// 双引擎识别
                .setLooperScan(true)
                .setLooperWaitTime(1000)//连扫的间隔时间
                .setScanLineStyle(3)
                .setAutoLight(false)
                .setShowVibrator(true)
                .create();
         // These static Symbol fields are shared across instances, and each new ZBarView
         // overwrites them with the same fixed values.
         Symbol.scanType = qrConfigOptions.getScan_type();
        Symbol.scanFormat = qrConfigOptions.getCustombarcodeformat();
        Symbol.is_only_scan_center =  qrConfigOptions.isOnly_center();
        Symbol.is_auto_zoom = qrConfigOptions.isAuto_zoom();
        Symbol.doubleEngine = qrConfigOptions.isDouble_engine();
        Symbol.looperScan = qrConfigOptions.isLoop_scan();
        Symbol.looperWaitTime = qrConfigOptions.getLoop_wait_time();
        // The screen size is taken in the constructor, so a later rotation or resize does not
        // update it.
        Symbol.screenWidth = QRUtils.getInstance().getScreenWidth(mContext);
        Symbol.screenHeight = QRUtils.getInstance().getScreenHeight(mContext);
    }


    @Override
    public void onClick(View v) {
        // Only the flash icon acts on a click. A click on the description is accepted but does
        // nothing.
        if (v.getId() == R.id.zbar_iv_flash) {
            if (zbarCameraPreview != null){
                zbarCameraPreview.setFlash();
            }

        } else if (v.getId() == R.id.zbar_tv_des) {

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the camera and frees the sound pool; attaching again restores both.
        release();
    }

    /**
     * Public, so callers can free resources early; a later attach restarts the camera and rebuilds
     * the pool.
     */
    public void release(){
        Log.e("QRActivity","二维码摄像头资源释放");
        if (zbarCameraPreview != null){
            // The flash is switched off before stop so the torch does not stay lit once the
            // preview ends.
            zbarCameraPreview.setFlash(false);
            zbarCameraPreview.stop();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }


    /**
     * Runs once per decoded code. With looper scanning on, further results arrive after the
     * configured 1000 ms wait.
     */
    private final ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(ScanResult scanResult) {
            // No sound while the pool is freed (between release and the next attach).
            if (qrConfigOptions.isPlay_sound() && soundPool != null){
                // Plays sound ID 1 at full volume on both channels, with no loop and normal rate.
                // This is the ID of the one sample loaded into each new pool.
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            if (qrConfigOptions.isShow_vibrator()){
                QRUtils.getInstance().getVibrator(mContext);
            }
            if (zbarCameraPreview != null){
                zbarCameraPreview.setFlash(false);
            }

            String result = "扫描识别结果：" +scanResult.content;
            String type = "扫描识别类型：" + scanResult.type;
            // The event carries the raw content under "data". The "result" and "type" strings
            // built just above are not put into it.
            WritableMap event = Arguments.createMap();
            event.putString("data", scanResult.content);
                // 1: 二维码  2: 条形码
                switch (scanResult.type) {
                    // Type 1 maps to QR_CODE and 2 to BARCODE_CODE. Any other type leaves the
                    // "type" key out of the event.
                    case 1:
                        event.putString("type", "QR_CODE");
                        break;
                    case 2:
                        event.putString("type", "BARCODE_CODE");
                        break;

                }
            // The event name is the enum constant's toString, so JavaScript must listen for that
            // exact string.
            dispatchEvent(CameraViewManager.Events.EVENT_ON_BAR_CODE_READ.toString(), event);
            if (!Symbol.looperScan) {
                Log.e("QRActivity","二维码识别结束");
            }
        }
    };
    /**
     * The view must be created with a ReactContext, or the cast throws. receiveEvent uses getId()
     * as the target, so the event reaches the React view with this view's tag.
     */
    private void dispatchEvent(String name,WritableMap writableMap) {
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, writableMap);
    }
    /**
     * Returns true for every event, so this view takes all touches even when finger zoom is off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if (qrConfigOptions.isFinger_zoom()){
            // Masking drops the pointer index bits, so a second finger going down matches
            // ACTION_POINTER_DOWN whichever index it has.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:

                    // Zoom works only with exactly two fingers; one or three fingers moving
                    // changes nothing.
                    if (event.getPointerCount() == 2) {
                        float newDist = QRUtils.getInstance().getFingerSpacing(event);
                        if (newDist > oldDist) {

                            zbarCameraPreview.handleZoom(true);

                        } else if (newDist < oldDist) {
                            zbarCameraPreview.handleZoom(false);

                        }
                        // Each move compares against the previous sample, not the pointer-down
                        // spacing. For example, 100 then 120 zooms in one step and stores 120;
                        // then 110 zooms out. Equal spacing leaves the zoom unchanged.
                        oldDist = newDist;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Sets the baseline spacing when the second finger lands, so the first move
                    // compares against the real gap.
                    oldDist = QRUtils.getInstance().getFingerSpacing(event);

                    break;
            }
        }

        return true;
    }
}
