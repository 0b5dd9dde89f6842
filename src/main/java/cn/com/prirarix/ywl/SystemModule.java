/*
 * A React Native module registered under the name SystemModule. It lets the script side steer the
 * process's network traffic onto Wi-Fi, decode a QR code from an image the user picks, test
 * whether one pixel color fills a given share of an image, and toast a time difference. The
 * constructor registers the module for lifecycle and activity events, so onHostPause and
 * onActivityResult reach it. identifyQrFromPic stores a promise that onActivityResult later
 * resolves. networkCallback carries the active Wi-Fi request from one setNetWorkWifi call to the
 * next.
 */
package cn.com.prirarix.ywl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.com.prirarix.ywl.utils.SystemHelper;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.king.zxing.util.CodeUtils;

import java.io.IOException;
import java.util.HashMap;

public class SystemModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {

  private Context mContext;
  /**
   * Holds the currently registered Wi-Fi request callback, or null when none is registered, so a
   * later call can unregister it.
   */
  ConnectivityManager.NetworkCallback networkCallback;

  /**
   * Set only through setDismissWifi and read in onHostPause; false until the script side sets it.
   */
  private boolean isDismiss = false;


  public SystemModule(ReactApplicationContext reactContext){
    super(reactContext);
    mContext = reactContext;
    reactContext.addLifecycleEventListener(this);
    reactContext.addActivityEventListener(this);
  }

  @ReactMethod
  public void dismissWifi() {
    SystemHelper.isRunningForegroundToApp1(mContext, MainActivity.class);
  }

  @ReactMethod
  public void setDismissWifi(boolean isRealDismiss) {
    isDismiss = isRealDismiss;
  }

  @ReactMethod
  public void runTimeShow(String timeStr) {
    // Throws NumberFormatException if timeStr is not a whole number.
    long dismissTime = Long.parseLong(timeStr);

    MainApplication mApplication = (MainApplication)AppGlobals.getApplication();
    // Plain subtraction in whatever unit both values share, e.g. startTime 1500 and timeStr "1000"
    // give 500.
    long time = mApplication.startTime - dismissTime;
    Toast.makeText(getCurrentActivity(), "启动时间：" + time, Toast.LENGTH_SHORT).show();
  }

  @ReactMethod
  public void setNetWorkWifi(boolean isWifi) {
    final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (isWifi) {
      // Below API 21 a true argument does nothing.
      if ( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        // A request from an earlier true call is withdrawn before the new one replaces it.
        if (networkCallback != null) {
          connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        networkCallback = new ConnectivityManager.NetworkCallback() {
          /**
           *         网络可用的回调
           *         连接上可用的WiFi就会执行
           */
          @Override
          public void onAvailable(Network network) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              // API 23 and later use bindProcessToNetwork; older versions use the static
              // setProcessDefaultNetwork. Either way the process's sockets then use this network.
              connectivityManager.bindProcessToNetwork(network);
            } else {
              ConnectivityManager.setProcessDefaultNetwork(network);
            }
          }
        };

        // The request stays active until unregistered, so onAvailable can run again whenever a
        // matching Wi-Fi network becomes available.
        connectivityManager.requestNetwork(builder.build(), networkCallback);
      }
    } else {
      // Below API 23 a false argument does nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (networkCallback != null) {
          connectivityManager.unregisterNetworkCallback(networkCallback);
          networkCallback = null;
        }
        //取消监听后恢复默认的网络连接
        connectivityManager.bindProcessToNetwork(null);
      }
    }
  }



  @Override
  public String getName() {
    return "SystemModule";
  }

  @Override
  public void onHostResume() {

  }

  @Override
  public void onHostPause() {
    // With the flag set, every pause of the host passes MainActivity to the helper.
    if (isDismiss) {
      SystemHelper.isRunningForegroundToApp1(mContext, MainActivity.class);
    }
  }

  @Override
  public void onHostDestroy() {

  }

  private Promise mPickerPromise;
  /**
   * Matched in onActivityResult so that results for other requests are ignored.
   */
  private static final int IMAGE_PICKER_REQUEST = 1000;
  @ReactMethod
  public void identifyQrFromPic(final Promise promise){
    // Kept until onActivityResult, which resolves it. Each call replaces the previously stored
    // promise. Without an activity no picker opens and "" is resolved at once.
    mPickerPromise = promise;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    if (getCurrentActivity() != null) {
      getCurrentActivity().startActivityForResult(intent, IMAGE_PICKER_REQUEST);
    } else {
      promise.resolve("");
    }
  }

  @ReactMethod
  public void checkWhitePix(String imageUri,double whitePixSizePer,Callback onSuccess,Callback onFail){
    Uri uri = Uri.parse(imageUri);
    Bitmap localBitMap = null;
    try {
      localBitMap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The bitmap stays null when getBitmap threw, which is then reported through onFail.
    if (localBitMap == null) {
      Log.e("SystemModule","bitmap is null!");
      onFail.invoke("bitmap is null!");
      return;
    }
    HashMap<Integer, Integer> pixMap = new HashMap<>();
    int witdh = localBitMap.getWidth();
    int height = localBitMap.getHeight();
    // The threshold pixel count, e.g. 100x50 pixels with 0.2 gives 1000.
    int checkSize = (int)(witdh*height*whitePixSizePer);

    // Counts each exact ARGB value separately, so any color, not only white, can return true. It
    // stops at the first color whose count reaches checkSize. A first occurrence is stored as 1
    // without comparison, so true needs at least two pixels of that color.
    for (int x = 0; x < witdh; x++) {
      for (int y = 0; y < height; y++) {
        int color = localBitMap.getPixel(x, y);
        if (pixMap.containsKey(color)) {
          int val = pixMap.get(color);
          val++;
          if (val >= checkSize) {
            onSuccess.invoke(true);
            return;
          } else {
            pixMap.put(color,val);
          }
        } else {
          pixMap.put(color,1);
        }
      }
    }
    // Reached only when no color hit the threshold across the whole image.
    onSuccess.invoke(false);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode,
                               Intent intent) {
    // resultCode is not checked. A cancelled picker that returns no intent resolves "".
    if(requestCode == IMAGE_PICKER_REQUEST) {
      if (intent != null){
        Uri imageUri = intent.getData();
        ContentResolver resolver = activity.getContentResolver();
        Bitmap bitmap;  //声明 Bitmap 对象
        try {
          bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
          if (bitmap != null){
            String qrCode = CodeUtils.parseCode(bitmap);
            mPickerPromise.resolve(qrCode);
            // Recycled only after decoding, because the bitmap is not used again.
            bitmap.recycle();
          } else {
            mPickerPromise.resolve("");
          }
        } catch (Exception e) {
          mPickerPromise.resolve("");
          e.printStackTrace();
        }
      } else {
        mPickerPromise.resolve("");
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {

  }
}
