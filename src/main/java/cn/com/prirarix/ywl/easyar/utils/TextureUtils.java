/*
 * Turns data into things the AR renderer can draw. Two loadTexture overloads upload an Android
 * resource or a Bitmap into a new mipmapped GL_TEXTURE_2D and return its id, or 0 on failure. The
 * create methods inflate layouts from the application context and fill their text, colours and
 * images from a React Native ReadableMap. getImageBitmap resolves an image string either as an
 * http(s) URL, fetched through Glide while the caller waits, or as a drawable resource name.
 * createBitmap3Text measures and lays out a view at its natural size and draws it into an
 * ARGB_8888 bitmap. The GL methods need a current GL context on the calling thread.
 */
package cn.com.prirarix.ywl.easyar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.com.prirarix.ywl.R;
import cn.com.prirarix.ywl.utils.AppGlobals;
import cn.com.prirarix.ywl.utils.PixUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.concurrent.ExecutionException;

public class TextureUtils {

    /**
     * 加载纹理
     *
     * @param ctx      上下文
     * @param resource 资源文件
     * @return 纹理Id
     */
    public static int loadTexture(final Context ctx, final int resource) {
        // glGenTextures writes the new name into this array. A name of 0 means none was generated,
        // so 0 also serves as the failure value for callers.
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            Log.e("TextureUtils", "Could not generate a new OpenGL textureId object.");
            return 0;
        }
        // Without this option BitmapFactory scales drawable resources to the screen density, which
        // would change the texture's pixel dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;   // No pre-scaling
        // Read in the resource
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resource, options);
        // A texture name has already been generated, so it is deleted on a decode failure before
        // returning 0.
        if (bitmap == null) {
            Log.e("TextureUtils", "Resource ID " + resource + " could not be decoded.");
            GLES20.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }
        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Load the bitmap into the bound textureId.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // The trilinear minification filter set above samples mipmap levels. Without this call
        // only level 0 would exist and the texture would be incomplete.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // Recycle the bitmap, since its data has been loaded into OpenGL.
        bitmap.recycle();
        // Binding 0 stops later texture calls on this unit from changing the new texture by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Does the same upload as the resource overload but takes the caller's Bitmap; context is not
     * used. The bitmap is recycled after upload, so the caller must not draw or reuse it
     * afterwards.
     */
    public static int loadTexture(final Context context, Bitmap bitmap) {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            Log.e("TextureUtils", "Could not generate a new OpenGL textureId object.");
            return 0;
        }
        // Null is checked only after a texture name was generated, so that name is freed here.
        if (bitmap == null) {
            GLES20.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }
        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Load the bitmap into the bound textureId.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // Recycle the bitmap, since its data has been loaded into OpenGL.
        bitmap.recycle();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    /**
     * Fills the net-roaming flag layout. Each text comes from a string key of the map: title,
     * desc, rssi, rtt, lose and speedLink, plus their titleRssi, titleRtt, titleLose and
     * titleSpeedLink labels.
     */
    public static View createNetRoamingFlagView(ReadableMap readableMap) {
        // Because the view is inflated without a parent, layout_ attributes on the layout's root
        // are not applied.
        View inflate = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_netroaming_flag, null);

        TextView flag_title = inflate.findViewById(R.id.flag_title);
        TextView flag_desc = inflate.findViewById(R.id.flag_desc);
        TextView flag_rssi = inflate.findViewById(R.id.flag_rssi);
        TextView flag_rtt = inflate.findViewById(R.id.flag_rtt);
        TextView flag_lose = inflate.findViewById(R.id.flag_lose);
        TextView flag_speed_link = inflate.findViewById(R.id.flag_speed_link);

        TextView flag_title_rssi = inflate.findViewById(R.id.flag_title_rssi);
        TextView flag_title_rtt = inflate.findViewById(R.id.flag_title_rtt);
        TextView flag_title_lose = inflate.findViewById(R.id.flag_title_lose);
        TextView flag_title_speed_link = inflate.findViewById(R.id.flag_title_speed_link);

        flag_title.setText(readableMap.getString("title"));
        flag_desc.setText(readableMap.getString("desc"));
        flag_rssi.setText(readableMap.getString("rssi"));
        flag_rtt.setText(readableMap.getString("rtt"));
        flag_lose.setText(readableMap.getString("lose"));
        flag_speed_link.setText(readableMap.getString("speedLink"));

        flag_title_rssi.setText(readableMap.getString("titleRssi"));
        flag_title_rtt.setText(readableMap.getString("titleRtt"));
        flag_title_lose.setText(readableMap.getString("titleLose"));
        flag_title_speed_link.setText(readableMap.getString("titleSpeedLink"));

        // styles is optional. When it is present, its rssiColor string is read without a hasKey
        // check, parsed by ColorUtils.string2Int and applied only to the rssi value.
        if(readableMap.hasKey("styles")){
            ReadableMap styles = readableMap.getMap("styles");
            String rssiColor = styles.getString("rssiColor");
            flag_rssi.setTextColor(ColorUtils.string2Int(rssiColor));
        }
        return inflate;
    }

    /**
     * Follows the same pattern as the flag view for a roaming event. It fills two access points'
     * names and BSSIDs, the rssi, timeCalc and lose values, and their labels from the titleRssi1,
     * titleCalc and titleLosePackage keys.
     */
    public static View createNetRoamingHappenView(ReadableMap readableMap) {
        View inflate = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_netroaming_happen, null);
        TextView happen_title = inflate.findViewById(R.id.happen_title);
        TextView happen_ap1_name = inflate.findViewById(R.id.happen_ap1_name);
        TextView happen_ap2_name = inflate.findViewById(R.id.happen_ap2_name);
        TextView happen_ap1_bssid = inflate.findViewById(R.id.happen_ap1_bssid);
        TextView happen_ap2_bssid = inflate.findViewById(R.id.happen_ap2_bssid);
        TextView happen_rssi = inflate.findViewById(R.id.happen_rssi);
        TextView happen_time_calc = inflate.findViewById(R.id.happen_time_calc);
        TextView happen_lose = inflate.findViewById(R.id.happen_lose);

        TextView title_happen_rssi = inflate.findViewById(R.id.title_happen_rssi);
        TextView title_happen_calc = inflate.findViewById(R.id.title_happen_calc);
        TextView title_happen_lose = inflate.findViewById(R.id.title_happen_lose);

        happen_title.setText(readableMap.getString("title"));
        happen_ap1_name.setText(readableMap.getString("ap1Name"));
        happen_ap2_name.setText(readableMap.getString("ap2Name"));
        happen_ap1_bssid.setText(readableMap.getString("ap1BSSID"));
        happen_ap2_bssid.setText(readableMap.getString("ap2BSSID"));
        happen_rssi.setText(readableMap.getString("rssi"));
        happen_time_calc.setText(readableMap.getString("timeCalc"));
        happen_lose.setText(readableMap.getString("lose"));

        title_happen_rssi.setText(readableMap.getString("titleRssi1"));
        title_happen_calc.setText(readableMap.getString("titleCalc"));
        title_happen_lose.setText(readableMap.getString("titleLosePackage"));

        // When styles is present, rssiColor, costTimeColor and loseColor are all read without
        // hasKey checks and colour the rssi, time and loss values respectively.
        if(readableMap.hasKey("styles")){
            ReadableMap styles = readableMap.getMap("styles");
            String rssiColor = styles.getString("rssiColor");
            String costTimeColor = styles.getString("costTimeColor");
            String loseColor = styles.getString("loseColor");
            happen_rssi.setTextColor(ColorUtils.string2Int(rssiColor));
            happen_time_calc.setTextColor(ColorUtils.string2Int(costTimeColor));
            happen_lose.setTextColor(ColorUtils.string2Int(loseColor));
        }
        return inflate;
    }

    /**
     * Fills the access point card with text only: model, MAC, IP, serial, channel and device count
     * plus two labels. No styles are read.
     */
    public static View createNetRoamingApView(ReadableMap readableMap) {
        View inflate = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_netroaming_ap, null);

        TextView ap_title = inflate.findViewById(R.id.ap_title);
        TextView ap_model = inflate.findViewById(R.id.ap_model);
        TextView ap_mac = inflate.findViewById(R.id.ap_mac);
        TextView ap_ip = inflate.findViewById(R.id.ap_ip);
        TextView ap_sn = inflate.findViewById(R.id.ap_sn);
        TextView ap_channel = inflate.findViewById(R.id.ap_channel);
        TextView ap_model_num = inflate.findViewById(R.id.ap_model_num);

        TextView title_ap_channel = inflate.findViewById(R.id.title_ap_channel);
        TextView title_ap_devices = inflate.findViewById(R.id.title_ap_devices);

        ap_title.setText(readableMap.getString("title"));
        ap_model.setText(readableMap.getString("model"));
        ap_mac.setText(readableMap.getString("mac"));
        ap_ip.setText(readableMap.getString("ip"));
        ap_sn.setText(readableMap.getString("sn"));
        ap_channel.setText(readableMap.getString("channel"));
        ap_model_num.setText(readableMap.getString("modelNum"));

        title_ap_channel.setText(readableMap.getString("titleChannel"));
        title_ap_devices.setText(readableMap.getString("titleDevices"));
        return inflate;
    }

    public static View createNetRoamingEllipsePlane() {
        return LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_netroaming_ellipse_plane, null);
    }

    /**
     * panelStatus is optional. Only an explicit false swaps the content frame's background to the
     * offline drawable; a missing key or true keeps the layout's own background.
     */
    public static View createPanel(ReadableMap readableMap) {
        View inflate = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_panel, null);
        if (readableMap.hasKey("panelStatus")) {
            boolean panelStatus = readableMap.getBoolean("panelStatus");
            if (!panelStatus) {
                //异常设备面板背景
                FrameLayout frameLayout = inflate.findViewById(R.id.easy_panel_content);
                frameLayout.setBackgroundResource(R.drawable.ar_panel_offline);
            }
        }


        return inflate;
    }

    /**
     * image1 and image2 may each be a map carrying a uri key or a plain string. Either way the
     * path goes through getImageBitmap, so a remote URL blocks this call until Glide finishes.
     */
    public static View createIcon(ReadableMap readableMap) {
        Dynamic image1 = readableMap.getDynamic("image1");
        Dynamic image2 = readableMap.getDynamic("image2");
        String imagePath1 = "";
        String imagePath2 = "";
        if (image1.getType() == ReadableType.Map) {
            ReadableMap map = readableMap.getMap("image1");
            imagePath1 = map.getString("uri");
        } else {
            imagePath1 = image1.asString();
        }
        if (image2.getType() == ReadableType.Map) {
            ReadableMap map = readableMap.getMap("image2");
            imagePath2 = map.getString("uri");
        } else {
            imagePath2 = image2.asString();
        }
        View inflate = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_panel_device_icon, null);
        ImageView easy_panel_image_icon_1 = inflate.findViewById(R.id.easy_panel_image_icon_1);
        ImageView easy_panel_image_icon_2 = inflate.findViewById(R.id.easy_panel_image_icon_2);
        // getImageBitmap returns null for an empty string, an unknown drawable name or a failed
        // download, and that null is passed to the image view as is.
        easy_panel_image_icon_1.setImageBitmap(getImageBitmap(imagePath1));
        easy_panel_image_icon_2.setImageBitmap(getImageBitmap(imagePath2));
        return inflate;
    }

    /**
     * color is optional; without it the line keeps the background defined in its layout.
     */
    public static View createLine(ReadableMap readableMap) {
        View line = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_line, null);
        if (readableMap.hasKey("color")) {
            String color = readableMap.getString("color");
            line.setBackgroundColor(ColorUtils.string2Int(color));
        }
        return line;
    }

    public static View createText(ReadableMap readableMap) {

        View panel_text = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_panel_text, null);

        TextView panel_text_view = panel_text.findViewById(R.id.panel_text);
        if (readableMap.hasKey("textColor")) {
            String textColor = readableMap.getString("textColor");
            panel_text_view.setTextColor(ColorUtils.string2Int(textColor));
        }
        // textSize is read as an int and applied in scaled pixels, so it follows the user's font
        // scale, unlike imageTextSize in createPanelImage.
        if (readableMap.hasKey("textSize")) {
            int textSize = readableMap.getInt("textSize");
            panel_text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (readableMap.hasKey("textDesc")) {
            String textDesc = readableMap.getString("textDesc");
            panel_text_view.setText(textDesc);
        }
        return panel_text;
    }

    /**
     * 网络图片，不需要异步，默认本地
     */
    public static Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
        if (url.startsWith("http") || url.startsWith("https")) {
            // submit().get() blocks the calling thread until the download and decode finish, so
            // callers should keep this off the main thread.
            FutureTarget<Bitmap> submit = Glide.with(AppGlobals.getApplication())
                    .asBitmap()
                    .load(url)
                    .submit();
            try {
                bitmap = submit.get();
            } catch (ExecutionException | InterruptedException e) {
                Log.e("TextureUtils", "Image " + url + " could not be loaded.", e);
                // Restoring the interrupt flag lets callers higher up still see that the thread
                // was interrupted.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                // Cancelling in finally ends the request whether get succeeded, failed or was
                // interrupted.
                submit.cancel(true);
            }


        } else {
            if (url.length() > 0) {
                // getIdentifier returns 0 when no drawable has this name, and the id > 0 check
                // turns that into a null result.
                int id = AppGlobals.getApplication().getResources().getIdentifier(url, "drawable", AppGlobals.getApplication().getPackageName());
                if (id > 0) {
                    Drawable drawable = ResourcesCompat.getDrawable(AppGlobals.getApplication().getResources(), id, null);
                    bitmap = ImageUtils.drawable2Bitmap(drawable);
                }
            }
        }
        return bitmap;
    }

    /**
     * image is read without hasKey, so the map must carry image.uri. rotate turns the bitmap by
     * that many degrees about its centre; for example, a 200x100 bitmap rotated by 90 pivots at
     * (100, 50).
     */
    public static View createPanelImage(ReadableMap readableMap) {
        ReadableMap image = readableMap.getMap("image");
        String imagePath = image.getString("uri");
        Bitmap bitmap = getImageBitmap(imagePath);
        Drawable drawable;
        if (readableMap.hasKey("rotate") && bitmap != null) {
            int rotate = readableMap.getInt("rotate");
            Bitmap rotateBitMap = ImageUtils.rotate(bitmap, rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            drawable = ImageUtils.bitmap2Drawable(rotateBitMap);
        } else {
            // This branch is also taken when loading failed, because the rotate branch requires a
            // non-null bitmap; the null bitmap then goes to bitmap2Drawable.
            drawable = ImageUtils.bitmap2Drawable(bitmap);
        }
        View panel_image = LayoutInflater.from(AppGlobals.getApplication()).inflate(R.layout.easyar_panel_image, null);
        RelativeLayout image_view = panel_image.findViewById(R.id.easy_panel_image);
        TextView image_text = panel_image.findViewById(R.id.easy_panel_image_text);
        image_view.setBackground(drawable);
        if (readableMap.hasKey("imageText")) {
            String imageTextDesc = readableMap.getString("imageText");
            image_text.setText(imageTextDesc);
        }
        if (readableMap.hasKey("imageTextColor")) {
            String imageTextColor = readableMap.getString("imageTextColor");
            image_text.setTextColor(ColorUtils.string2Int(imageTextColor));
        }
        if (readableMap.hasKey("imageTextSize")) {
            int imageTextSize = readableMap.getInt("imageTextSize");
            // imageTextSize is passed through PixUtils.dp2px and set with COMPLEX_UNIT_PX, so
            // unlike textSize in createText it is not scaled by the system font setting.
            image_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, PixUtils.dp2px(imageTextSize));
        }
        return panel_image;
    }


    /**
     * Renders a view to a bitmap at its natural size; screenWidth and screenHeight are not used.
     * Both measure specs are UNSPECIFIED with size 0, so the view reports the size its content
     * wants, and layout at (0, 0) fixes that as its width and height before drawing.
     */
    public static Bitmap createBitmap3Text(View view, int screenWidth, int screenHeight) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap requires positive dimensions, so a view that measures to zero width
        // or height makes this call throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

}
