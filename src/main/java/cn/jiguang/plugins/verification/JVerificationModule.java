/*
 * Bridges a React Native app to the verification SDK's one-tap login. JavaScript calls the
 * @ReactMethod entry points, which forward to JVerificationInterface and hand results back either
 * through the JS Callback or as device events sent by sendEvent, with payloads packed by the
 * convertToResult overloads. The auth page can be set up two ways: loginAuth builds a complete
 * config from one map through getCustomUIWithConfig and opens the page at once, while
 * setCustomUIWithConfig fills the shared builder field that loginAuthCustom later builds and
 * applies, both on the UI queue. The isCheck field carries the privacy checkbox state from the
 * auth page listener to the custom login buttons. Sizes and offsets from JS pass through dp2Pix to
 * become pixels.
 */
package cn.jiguang.plugins.verification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.plugins.verification.common.JLogger;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves all JS calls, so the builder and isCheck fields carry state from one call to
 * the next.
 */
public class JVerificationModule extends ReactContextBaseJavaModule {
    /**
     * Also returned by getName, so JavaScript finds this module in NativeModules under this
     * string; it is the logcat tag as well.
     */
    private static final String TAG = "OneKeyLoginModule";

    /**
     * Passed to every SDK call and used to create the native views added to the auth page.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Shared config under construction. setCustomUIWithConfig and convertToConfig fill it, and
     * loginAuthCustom builds and applies it. It stays null until the first of them runs. loginAuth
     * never reads it and builds its own config.
     */
    private JVerifyUIConfig.Builder builder;
    /**
     * Privacy checkbox state as the custom login buttons see it. loginAuth seeds it from
     * privacyState, auth page event 6 sets it true and event 7 sets it false. The WeChat icon will
     * not proceed while it is false.
     */
    private boolean isCheck = false;

    public JVerificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void setDebugMode(boolean enable) {
        // One flag from JS turns on SDK logging and this plugin's JLogger output together.
        JVerificationInterface.setDebugMode(enable);
        JLogger.setLoggerEnable(enable);
    }

    @ReactMethod
    public void init(final Callback callback) {
        // setAuth is called with true before init only on this path; initCustom goes straight to
        // init.
        JVerificationInterface.setAuth(reactContext, true);
        // Fixed 5000 ms timeout; the SDK's code and message reach JS as {code, content}.
        JVerificationInterface.init(reactContext, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // With a null callback the init still runs, but its result is dropped.
                if (callback != null) {
                    callback.invoke(convertToResult(code, result));
                }
            }
        });

    }

    @ReactMethod
    public void initCustom(ReadableMap params, final Callback callback) {
        // Timeout in ms: 10000 when params is null, the "time" value when that key is present, and
        // 5000 when params exists without "time". For example {time: 3000} gives 3000 and {} gives
        // 5000.
        int timeOut = 10 * 1000;
        if (params != null) {
            if (params.hasKey("time")) {
                timeOut = params.getInt("time");
            } else {
                timeOut = 5 * 1000;
            }

        }
        JVerificationInterface.init(reactContext, timeOut, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (callback == null) {
                    return;
                }
                callback.invoke(convertToResult(code, result));
            }
        });
    }


    @ReactMethod
    public void isInitSuccess(final Callback callback) {
        // Returns before asking the SDK anything when JS passes no callback.
        if (callback == null) {
            return;
        }
        // Replies {enable} straight away from the SDK's current init state.
        callback.invoke(convertToResult(JVerificationInterface.isInitSuccess()));
    }

    @ReactMethod
    public void checkVerifyEnable(final Callback callback) {
        if (callback == null) {
            return;
        }
        // Same {enable} shape, reporting what the SDK answers for verification availability with
        // this context.
        callback.invoke(convertToResult(JVerificationInterface.checkVerifyEnable(reactContext)));
    }

    @ReactMethod
    public void getToken(int timeOut, final Callback callback) {
        // The timeout from JS is passed through unchanged. The result goes back as {code, content,
        // operator}; the SDK's extra JSONObject is not forwarded.
        JVerificationInterface.getToken(reactContext, timeOut, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator,JSONObject jsonObject) {
                if (callback == null) {
                    return;
                }
                callback.invoke(convertToResult(code, content, operator));
            }
        });
    }

    @ReactMethod
    public void preLogin(int timeOut, final Callback callback) {
        // Only the code and message are passed back as {code, content}; the JSONObject is dropped.
        JVerificationInterface.preLogin(reactContext, timeOut, new PreLoginListener() {
            @Override
            public void onResult(int code, String message,JSONObject jsonObject) {
                if (callback == null) {
                    return;
                }
                callback.invoke(convertToResult(code, message));
            }
        });
    }

    @ReactMethod
    public void clearPreLoginCache() {
        JVerificationInterface.clearPreLoginCache();
    }

    @ReactMethod
    public void loginAuthCustom(final boolean authPageInit) {
        // builder is shared with setCustomUIWithConfig and only touched on the UI queue, so the
        // page opens after every earlier setCustomUIWithConfig has built it, custom views included.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // An empty default is created only when no config was set before.
                if (builder == null) {
                    builder = new JVerifyUIConfig.Builder();
                }
                // The builder is built again on every call, so a config set once is reused for
                // each later open until setCustomUIWithConfig replaces it.
                JVerificationInterface.setCustomUIWithConfig(builder.build());
                // authPageInit is passed straight to the SDK. Results and page events both go to
                // JS as "LoginEvent" with a capital L, a different name from the "loginEvent" used
                // by loginAuth and the custom views, so JS must listen to each name separately.
                JVerificationInterface.loginAuth(reactContext, authPageInit,new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator, JSONObject jsonObject) {
                        // Login result shape {code, content, operator}.
                        sendEvent("LoginEvent", convertToResult(code, content, operator));
                    }
                }, new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String msg) {
                        // Page event shape {code, content}, where code holds the event cmd, so it
                        // differs from a login result only by the missing operator key.
                        sendEvent("LoginEvent", convertToResult(cmd, msg));
                    }
                });
            }
        });
    }

    @ReactMethod
    public void loginAuth(ReadableMap map, final Callback callback) {
        // Logs the whole map at error level first; map must not be null here.
        Log.e(TAG, map.toString());
        // Seeds isCheck from the same privacyState that getCustomUIWithConfig uses for the
        // checkbox's starting state. This keeps the WeChat icon in step with the page before any
        // checkbox event arrives.
        isCheck = map.getBoolean("privacyState");
        // A fresh config is built on each call, separate from the builder field, and applied
        // before the page opens with authPageInit fixed to true.
        JVerifyUIConfig jVerifyUIConfig = getCustomUIWithConfig(map);
        JVerificationInterface.setCustomUIWithConfig(jVerifyUIConfig);
        JVerificationInterface.loginAuth(reactContext, true, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator,JSONObject jsonObject) {
                // Code 6002 never reaches the callback. Instead a "loginEvent" with loginBtn -1
                // and isBase false is sent. Every other code goes to the callback as {code,
                // content, operator}.
                if (code == 6002) {
                    WritableMap result = Arguments.createMap();
                    result.putInt("loginBtn", -1);
                    result.putBoolean("isBase", false);
                    sendEvent("loginEvent", result);
                } else {
                    callback.invoke(convertToResult(code, content, operator));
                }

            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(final int cmd, String msg) {
                // Only cmd 6 and 7 change isCheck; every other page event is only logged.
                Log.e(TAG, "code=" + cmd + ",content:" + msg);
                // track the privacy checkbox state
                if (cmd == 6) {
                    isCheck = true;
                } else if (cmd == 7) {
                    isCheck = false;
                }
            }
        });
    }

    @ReactMethod
    public void dismissLoginAuthActivity() {
        // Queued on the UI queue that loginAuthCustom also uses, so it runs after any open that
        // was queued before it.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
    }

    /**
     * Maps a style name to a login button drawable name. "reyee" gives the reyee selector and any
     * other value gives the shinya one. mode must be non-null.
     */
    public String getLoginBtnStyle(String mode) {
        if (mode.equals("reyee")) {
            return "selector_btn_normal_reyee";
        } else {
            return "selector_btn_normal_shinya";
        }
    }

    /**
     * Builds a full auth page config from a JS map. Each key read here without a hasKey check is
     * expected to be present. Colours are strings parsed by parseToColor, unlike convertToConfig,
     * which takes ints. privacyOne, privacyTwo, privacyColor and PrivacyText must each hold at
     * least two entries. The fixed sizes and offsets below go to the builder as written, without
     * dp2Pix.
     */
    public JVerifyUIConfig getCustomUIWithConfig(ReadableMap params) {

        // The style drives the layout. "reyee" hides the logo, uses a 296 wide button and adds
        // setCustomLogo plus setCustomLoginOther. Any other value shows the logo, uses 320 and
        // adds setCustomLoginType.
        boolean isReyee = params.getString("loginBtnStyle").equals("reyee");

        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        configBuilder.setStatusBarColorWithNav(true);
        // 设置状态栏黑色字体
        configBuilder.setStatusBarDarkMode(true);

        // logo相关属性设置
        configBuilder.setLogoHidden(isReyee);
        configBuilder.setLogoImgPath(params.getString("logoImage"));
        configBuilder.setLogoWidth(108);
        configBuilder.setLogoHeight(108);
        configBuilder.setStatusBarHidden(false);


        configBuilder.setSloganTextColor(parseToColor(params.getString("sloganTextColor")));
        configBuilder.setLogBtnTextSize(params.getInt("loginBtnTextSize"));
        configBuilder.setSloganTextSize(12);
            configBuilder.setSloganOffsetY(87);
            configBuilder.setNumFieldOffsetY(210);

            configBuilder.setLogBtnOffsetY(280);

            configBuilder.setPrivacyTopOffsetY(500);
            // loginAuth copies this same value into isCheck.
            configBuilder.setPrivacyState(params.getBoolean("privacyState")); //设置隐私条款默认是否勾选
            configBuilder.enableHintToast(true, Toast.makeText(reactContext, "请阅读并勾选注册协议", Toast.LENGTH_SHORT));
        configBuilder.setNavTransparent(false);
        configBuilder.setNavReturnImgPath("btn_back");
        configBuilder.setNavText(params.getString("navTitile"));
        configBuilder.setNavTextColor(Color.WHITE);
        configBuilder.setNavHidden(true);
        configBuilder.setStatusBarTransparent(true);
        // Opaque ARGB int, though setNavHidden(true) above hides the nav bar.
        configBuilder.setNavColor(0xFF2EBA97);
        configBuilder.setNumberColor(Color.BLACK);
        configBuilder.setNumberSize(28);
        configBuilder.setLogBtnImgPath(getLoginBtnStyle(params.getString("loginBtnStyle")));
        configBuilder.setLogBtnTextColor(parseToColor(params.getString("loginBtnTextColor")));
        configBuilder.setLogBtnText(params.getString("loginBtnText"));
        configBuilder.setLogBtnWidth(isReyee ? 296 : 320);
        configBuilder.setLogBtnHeight(46);
        // privacyColor holds two colour strings, and entries 0 and 1 are passed in that order.
        configBuilder.setAppPrivacyColor(parseToColor(params.getArray("privacyColor").getString(0)), parseToColor(params.getArray("privacyColor").getString(1)));
        configBuilder.setAppPrivacyOne(params.getArray("privacyOne").getString(0), params.getArray("privacyOne").getString(1));
        configBuilder.setAppPrivacyTwo(params.getArray("privacyTwo").getString(0), params.getArray("privacyTwo").getString(1));
        configBuilder.setPrivacyNavColor(parseToColor(params.getString("privacyWebNavColor")));
        configBuilder.setPrivacyStatusBarColorWithNav(true);

        configBuilder.setPrivacyCheckboxHidden(params.getBoolean("checkBoxHidden"));
        configBuilder.setPrivacyTextCenterGravity(true);
        configBuilder.setPrivacyTextSize(12);

        configBuilder.setPrivacyCheckboxSize(15);
        configBuilder.setSloganHidden(true);
        configBuilder.setPrivacyText("使用手机号码登录并同意", "");
            configBuilder.setPrivacyOffsetX(40);


            configBuilder.enableHintToast(true, null);


        configBuilder.enablePrivacyCheckDialog(true);
        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        // The same two name and URL pairs as setAppPrivacyOne/Two, repeated as PrivacyBean entries
        // for the privacy check dialog, each carrying "、" as its separator.
        privacyBeanList.add(new PrivacyBean(params.getArray("privacyOne").getString(0), params.getArray("privacyOne").getString(1), "、"));
        privacyBeanList.add(new PrivacyBean(params.getArray("privacyTwo").getString(0), params.getArray("privacyTwo").getString(1), "、"));
        configBuilder.setPrivacyNameAndUrlBeanList(privacyBeanList);
        // Reads "PrivacyText" with a capital P, while convertToConfig reads "privacyText".
        configBuilder.setPrivacyText(params.getArray("PrivacyText").getString(0), params.getArray("PrivacyText").getString(1));
        configBuilder.setPrivacyCheckDialogTitleText("请阅读并同意以下条款");
        configBuilder.setPrivacyCheckDialogLogBtnText("同意并继续");
        configBuilder.setPrivacyCheckDialogContentTextSize(12);
        configBuilder.setPrivacyCheckDialogTitleTextSize(18);
        // "#000000" parses to opaque black, 0xFF000000.
        configBuilder.setPrivacyCheckDialogTitleTextColor(parseToColor("#000000"));
        configBuilder.setPrivacyCheckDialogLogBtnImgPath("privacy_dialog_check_reyee");
        configBuilder.setPrivacyCheckDialogLogBtnWidth(240);
        configBuilder.setPrivacyCheckDialogLogBtnHeight(40);


        // Custom views are added only after every builder setting, and isReyee picks which set.
        if (isReyee) {
            setCustomLogo(configBuilder);
            setCustomLoginOther(configBuilder);
        } else {
            setCustomLoginType(configBuilder, params);
        }

        return configBuilder.build();

    }

    private void setCustomLoginType(JVerifyUIConfig.Builder configBuilder, ReadableMap params) {
        // Builds two bottom-anchored rows. The first is a divider, label, divider row 100 dp above
        // the bottom. The second, 40 dp above the bottom, holds one icon per entry of
        // androidOtherLoginArray.
        LinearLayout linearLayout1 = new LinearLayout(reactContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, dp2Pix(100));

        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        param.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout1.setGravity(Gravity.BOTTOM);
        linearLayout1.setLayoutParams(param);

        TextView textView = new TextView(reactContext);
        textView.setText("其它登录方式");
        textView.setTextSize(10);


        View view1 = new View(reactContext);
        View view2 = new View(reactContext);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins and the 215 by 1 divider size are raw pixels that skip dp2Pix, so their
        // physical size depends on screen density.
        param1.setMargins(25, 0, 25, 16);
        param1.width = 215;
        param1.height = 1;
        view1.setBackgroundColor(Color.parseColor("#D8D8D8"));
        view2.setBackgroundColor(Color.parseColor("#D8D8D8"));
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.setMargins(25, 0, 25, 0);


        // Both dividers share param1, so they keep the same size on each side of the label.
        linearLayout1.addView(view1, param1);
        linearLayout1.addView(textView, param2);
        linearLayout1.addView(view2, param1);

        // Empty click callback; this row only displays.
        configBuilder.addCustomView(linearLayout1, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });


        LinearLayout linearLayout2 = new LinearLayout(reactContext);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param3.setMargins(0, 0, 0, dp2Pix(40));

        param3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        param3.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout2.setGravity(Gravity.BOTTOM);
        linearLayout2.setLayoutParams(param3);


        // Each entry is a button name. Icons are laid out in array order with 30 px side margins
        // from param4 below.
        ReadableArray otherLoginArray = params.getArray("androidOtherLoginArray");
        List<ImageView> imageViewList = new ArrayList<>();
        for (int i = 0; i < otherLoginArray.size(); i++) {
            String btn = otherLoginArray.getString(i);
            ImageView imageView = new ImageView(reactContext);
            // btn is taken fresh on each pass of the loop, so every icon reports its own name.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "wechatLogin" is held back with a toast while isCheck is false. Any other
                    // name, and WeChat once checked, closes the auth page and then sends
                    // "loginEvent" {loginBtn: name} from the dismissal callback.
                    if (btn.equals("wechatLogin") && !isCheck) {
                        Toast.makeText(reactContext, "请阅读并勾选注册协议", Toast.LENGTH_SHORT).show();
                    } else {
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String result) {
                                WritableMap resultMap = Arguments.createMap();
                                resultMap.putString("loginBtn", btn);
                                sendEvent("loginEvent", resultMap);

                            }
                        });
                    }

                }
            });

            // Only "wechatLogin" and "phoneLogin" get a drawable. Other names still get a
            // clickable ImageView, but with no image.
            switch (btn) {
                case "wechatLogin":
                    imageView.setImageResource(R.drawable.o_wechat);
                    break;

                case "phoneLogin":
                    imageView.setImageResource(R.drawable.o_phone);
                    break;
                default:
                    break;
            }

            imageViewList.add(imageView);
        }

        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param4.setMargins(30, 0, 30, 0);
        for (int i = 0; i < imageViewList.size(); i++) {
            linearLayout2.addView(imageViewList.get(i), param4);
        }

        // Empty here because each ImageView carries its own click listener.
        configBuilder.addCustomView(linearLayout2, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

    }

    /**
     * Adds a full-width centred text link 350 dp below the top. Tapping it closes the auth page
     * and then sends "loginEvent" {loginBtn: "phoneLogin"}, the same payload the phone icon in
     * setCustomLoginType sends.
     */
    private void setCustomLoginOther(JVerifyUIConfig.Builder configBuilder) {
        RelativeLayout relativeLayout = new RelativeLayout(reactContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, dp2Pix(350), 0, 0);

        TextView textView = new TextView(reactContext);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText("其它账号登录");
        textView.setTextSize(16);
        textView.setTextColor(0xFF2B6AFD);
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putString("loginBtn", "phoneLogin");
                        sendEvent("loginEvent", resultMap);

                    }
                });

            }
        });
        configBuilder.addCustomView(textView, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });
    }

    /**
     * Adds the reyee header and footer. An ImageView sits at 70 dp and two text lines at 120 and
     * 160 dp from the top, all 50 dp in from the left. A footer line sits 580 dp down, and a close
     * icon 50 dp in from the top right corner.
     */
    private void setCustomLogo(JVerifyUIConfig.Builder configBuilder) {
        ImageView imageView = new ImageView(reactContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(dp2Pix(50), dp2Pix(70), 0, 0);
        imageView.setLayoutParams(param);

        configBuilder.addCustomView(imageView, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });


        TextView textView1 = new TextView(reactContext);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.setMargins(dp2Pix(50), dp2Pix(120), 0, 0);
        textView1.setLayoutParams(param2);
        textView1.setText("登录示例应用");
        textView1.setTextSize(24);
        textView1.setTextColor(Color.parseColor("#000000"));

        configBuilder.addCustomView(textView1, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });

        TextView textView2 = new TextView(reactContext);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param3.setMargins(dp2Pix(50), dp2Pix(160), 0, 0);
        textView2.setLayoutParams(param3);
        textView2.setText("发现更多精彩");
        textView2.setTextSize(14);
        textView2.setTextColor(Color.parseColor("#666666"));

        configBuilder.addCustomView(textView2, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });


        TextView textView3 = new TextView(reactContext);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width with bottom and centred gravity, so the text sits centred within its own box
        // below the 580 dp top margin.
        param4.setMargins(0, dp2Pix(580), 0, dp2Pix(0));
        textView3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView3.setText("京ICP备12345678号-1");
        textView3.setTextSize(14);
        textView3.setTextColor(Color.parseColor("#666666"));
        textView3.setLayoutParams(param4);
        configBuilder.addCustomView(textView3, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
            }
        });


        ImageView imageViewClose = new ImageView(reactContext);
        RelativeLayout.LayoutParams imageViewCloseLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        imageViewCloseLayoutParams.setMargins(0, dp2Pix(50), dp2Pix(50), 0);
        imageViewClose.setLayoutParams(imageViewCloseLayoutParams);
        imageViewClose.setImageResource(R.drawable.umcsdk_return_bg);
        // This handler only sends "loginEvent" {closePage: "true"}, where the value is a string
        // rather than a boolean. It makes no dismissal call of its own.
        configBuilder.addCustomView(imageViewClose, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("closePage", "true");
                sendEvent("loginEvent", resultMap);


            }
        });

    }

    /**
     * Accepts Color.parseColor formats such as "#RRGGBB" and "#AARRGGBB"; "#2EBA97" gives
     * 0xFF2EBA97. An unparsable string throws IllegalArgumentException, which ends the whole
     * getCustomUIWithConfig build.
     */
    private int parseToColor(String color) {
        return Color.parseColor(color);
    }

    @ReactMethod
    public void setCustomUIWithConfig(final ReadableMap config, final ReadableArray customViewList) {
        System.out.println("readableMap>>>:" + config);
        // The builder is rebuilt and given its custom views on the UI queue, where
        // loginAuthCustom reads it, so calls in a row take effect in the order made.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // Dropping the builder first keeps custom views from earlier calls from piling up.
                // convertToConfig then recreates it right away.
                builder = null;
                // builder is null at this point, so convertToConfig creates a new one and applies
                // the config keys to it.
                convertToConfig(config);

                // With no custom view list, the config alone stays in builder, ready for
                // loginAuthCustom.
                if (customViewList == null) {
                    JLogger.w("params cant be null");
                    return;
                }
                for (int i = 0; i < customViewList.size(); i++) {
                    if (builder == null) {
                        builder = new JVerifyUIConfig.Builder();
                    }
                    // Each entry becomes a ReactRootView running the named JS component. It is
                    // added with a false flag and no click callback.
                    ReactRootView view = convertToView(customViewList.getMap(i));
                    builder.addCustomView(view, false, null);
                }
            }
        });
    }

    @ReactMethod
    public void getSmsCode(ReadableMap object, final Callback jsCallback) {
        System.out.println("object:" + object);
        // Each value falls back to a fixed default when its key is missing. When object itself is
        // null, no keys are read and the initial values go to the SDK.
        String phone = "";
        String templateId = "";
        String signId = "";

        if (object != null) {
            if (object.hasKey("phoneNumber")) {
                phone = object.getString("phoneNumber");
            } else {
                phone = "13800000000";
            }

            if (object.hasKey("signID")) {
                signId = object.getString("signID");
            } else {
                signId = "YOUR_SIGN_ID";
            }

            if (object.hasKey("templateID")) {
                templateId = object.getString("templateID");
            } else {
                templateId = "1";
            }

        }
        JVerificationInterface.getSmsCode(reactContext, phone, signId, templateId, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                if (jsCallback == null) {
                    return;
                }
                WritableMap params = Arguments.createMap();
                params.putInt("code", code);
                // For code 3000 content goes into uuid; for any other code it goes into msg. The
                // other key is set to "", so JS always receives {code, uuid, msg}.
                if (code == 3000) {
                    params.putString("uuid", content);
                    params.putString("msg", "");
                } else {
                    params.putString("uuid", "");
                    params.putString("msg", content);
                }
                jsCallback.invoke(params);


            }
        });

    }

    @ReactMethod
    public void setTimeWithConfig(int time) {
        // The value from JS is passed straight to the SDK, without checking or conversion.
        JVerificationInterface.setSmsIntervalTime(time);
    }

    /**
     * Emits a named event with its payload to JS through RCTDeviceEventEmitter. Any throwable is
     * caught and logged, so a failed emit never propagates into the SDK callbacks that call this.
     */
    private void sendEvent(String eventName, WritableMap params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Throwable throwable) {
            JLogger.e("sendEvent error:" + throwable.getMessage());
        }
    }

    /**
     * {enable} shape used by isInitSuccess and checkVerifyEnable.
     */
    private WritableMap convertToResult(boolean enable) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("enable", enable);
        return map;
    }

    /**
     * {code, content} shape used by init, preLogin and auth page events.
     */
    private WritableMap convertToResult(int code, String content) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("content", content);
        return map;
    }

    /**
     * {code, content, operator} shape used by getToken and login results.
     */
    private WritableMap convertToResult(int code, String content, String operator) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("content", content);
        map.putString("operator", operator);
        return map;
    }

    /**
     * Applies an optional JS config to the shared builder, creating it if needed. Every key is
     * optional, and an absent key leaves the builder untouched. Offsets, widths and heights are in
     * dp and pass through dp2Pix. Text sizes and colours pass as given, with colours as ARGB ints.
     */
    private void convertToConfig(ReadableMap readableMap) {
        if (builder == null) {
            builder = new JVerifyUIConfig.Builder();
        }

        if (readableMap.hasKey("backgroundImage")) {
            builder.setAuthBGImgPath(readableMap.getString("backgroundImage"));
        }
        if (readableMap.hasKey("statusBarHidden")) {
            builder.setStatusBarHidden(readableMap.getBoolean("statusBarHidden"));
        }

        if (readableMap.hasKey("navHidden")) {
            builder.setNavHidden(readableMap.getBoolean("navHidden"));
        }


        if (readableMap.hasKey("navColor")) {
            // Colours arrive as ints here, not as strings as in getCustomUIWithConfig.
            builder.setNavColor(readableMap.getInt("navColor"));
        }
        if (readableMap.hasKey("navTitle")) {
            builder.setNavText(readableMap.getString("navTitle"));
        }
        if (readableMap.hasKey("navTitleSize")) {
            builder.setNavTextSize(readableMap.getInt("navTitleSize"));
        }
        if (readableMap.hasKey("navTitleColor")) {
            builder.setNavTextColor(readableMap.getInt("navTitleColor"));
        }
        if (readableMap.hasKey("navReturnHidden")) {
            builder.setNavReturnBtnHidden(readableMap.getBoolean("navReturnHidden"));
        }
        if (readableMap.hasKey("navReturnImage")) {
            builder.setNavReturnImgPath(readableMap.getString("navReturnImage"));
        }
        if (readableMap.hasKey("navReturnX")) {
            // For example, navReturnX 10 on a density 3 screen becomes 30 px.
            builder.setNavReturnBtnOffsetX(dp2Pix(readableMap.getInt("navReturnX")));
        }
        if (readableMap.hasKey("navReturnY")) {
            builder.setNavReturnBtnOffsetY(dp2Pix(readableMap.getInt("navReturnY")));
        }

        if (readableMap.hasKey("navReturnW")) {
            builder.setNavReturnBtnWidth(dp2Pix(readableMap.getInt("navReturnW")));
        }
        if (readableMap.hasKey("navReturnH")) {
            builder.setNavReturnBtnHeight(dp2Pix(readableMap.getInt("navReturnH")));
        }

        if (readableMap.hasKey("logoHidden")) {
            builder.setLogoHidden(readableMap.getBoolean("logoHidden"));
        }
        if (readableMap.hasKey("logoImage")) {
            builder.setLogoImgPath(readableMap.getString("logoImage"));
        }
        if (readableMap.hasKey("logoX")) {
            builder.setLogoOffsetX(dp2Pix(readableMap.getInt("logoX")));
        }
        if (readableMap.hasKey("logoY")) {
            builder.setLogoOffsetY(dp2Pix(readableMap.getInt("logoY")));
        }
        if (readableMap.hasKey("logoW")) {
            builder.setLogoWidth(dp2Pix(readableMap.getInt("logoW")));
        }
        if (readableMap.hasKey("logoH")) {
            builder.setLogoHeight(dp2Pix(readableMap.getInt("logoH")));
        }

        //number
        if (readableMap.hasKey("numberSize")) {
            builder.setNumberSize(readableMap.getInt("numberSize"));
        }
        if (readableMap.hasKey("numberColor")) {
            builder.setNumberColor(readableMap.getInt("numberColor"));
        }
        if (readableMap.hasKey("numberX")) {
            builder.setNumFieldOffsetX(dp2Pix(readableMap.getInt("numberX")));
        }
        if (readableMap.hasKey("numberY")) {
            builder.setNumFieldOffsetY(dp2Pix(readableMap.getInt("numberY")));
        }
        if (readableMap.hasKey("numberW")) {
            builder.setNumberFieldWidth(dp2Pix(readableMap.getInt("numberW")));
        }
        if (readableMap.hasKey("numberH")) {
            builder.setNumberFieldHeight(dp2Pix(readableMap.getInt("numberH")));
        }

        //slogan
        if (readableMap.hasKey("sloganHidden")) {
            builder.setSloganHidden(readableMap.getBoolean("sloganHidden"));
        }
        if (readableMap.hasKey("sloganTextSize")) {
            builder.setSloganTextSize(readableMap.getInt("sloganTextSize"));
        }
        if (readableMap.hasKey("sloganTextColor")) {
            builder.setSloganTextColor(readableMap.getInt("sloganTextColor"));
        }
        if (readableMap.hasKey("sloganX")) {
            builder.setSloganOffsetX(dp2Pix(readableMap.getInt("sloganX")));
        }
        if (readableMap.hasKey("sloganY")) {
            builder.setSloganOffsetY(dp2Pix(readableMap.getInt("sloganY")));
        }


        //login button
        if (readableMap.hasKey("loginBtnText")) {
            builder.setLogBtnText(readableMap.getString("loginBtnText"));
        }
        if (readableMap.hasKey("loginBtnTextSize")) {
            builder.setLogBtnTextSize(readableMap.getInt("loginBtnTextSize"));
        }
        if (readableMap.hasKey("loginBtnTextColor")) {
            builder.setLogBtnTextColor(readableMap.getInt("loginBtnTextColor"));
        }
        if (readableMap.hasKey("loginBtnImageSelector")) {
            JLogger.w("setLogBtnImgPath:" + readableMap.getString("loginBtnImageSelector"));
            builder.setLogBtnImgPath(readableMap.getString("loginBtnImageSelector"));
        }
        if (readableMap.hasKey("loginBtnOffsetX")) {
            builder.setLogBtnOffsetX(dp2Pix(readableMap.getInt("loginBtnOffsetX")));
        }
        if (readableMap.hasKey("loginBtnOffsetY")) {
            builder.setLogBtnOffsetY(dp2Pix(readableMap.getInt("loginBtnOffsetY")));
        }
        if (readableMap.hasKey("loginBtnWidth")) {
            builder.setLogBtnWidth(dp2Pix(readableMap.getInt("loginBtnWidth")));
        }
        if (readableMap.hasKey("loginBtnHeight")) {
            builder.setLogBtnHeight(dp2Pix(readableMap.getInt("loginBtnHeight")));
        }


        //privacy
        if (readableMap.hasKey("privacyOne")) {
            ReadableArray privacyArray = readableMap.getArray("privacyOne");
            builder.setAppPrivacyOne(privacyArray.getString(0), privacyArray.getString(1));
        }
        if (readableMap.hasKey("privacyTwo")) {
            ReadableArray privacyArray = readableMap.getArray("privacyTwo");
            builder.setAppPrivacyTwo(privacyArray.getString(0), privacyArray.getString(1));
        }
        if (readableMap.hasKey("privacyColor")) {
            ReadableArray privacyArray = readableMap.getArray("privacyColor");
            // Here privacyColor holds two ints, not colour strings.
            builder.setAppPrivacyColor(privacyArray.getInt(0), privacyArray.getInt(1));
        }
        if (readableMap.hasKey("privacyText")) {
            ReadableArray privacyArray = readableMap.getArray("privacyText");
            // Reads lowercase "privacyText", unlike the "PrivacyText" key in
            // getCustomUIWithConfig.
            builder.setPrivacyText(privacyArray.getString(0), privacyArray.getString(1));
        }
        if (readableMap.hasKey("privacyTextSize")) {
            builder.setPrivacyTextSize(readableMap.getInt("privacyTextSize"));
        }
        if (readableMap.hasKey("privacyW")) {
            builder.setPrivacyTextWidth(dp2Pix(readableMap.getInt("privacyW")));
        }

        if (readableMap.hasKey("privacyTextGravityMode")) {
            // "center" turns centred gravity on. "left" and every other value turn it off, so the
            // two non-center branches behave the same.
            if (readableMap.getString("privacyTextGravityMode").equals("center")) { //居中
                builder.setPrivacyTextCenterGravity(true);
            } else if (readableMap.getString("privacyTextGravityMode").equals("left")) {
                builder.setPrivacyTextCenterGravity(false);
            } else {
                builder.setPrivacyTextCenterGravity(false);
            }

        }
        if (readableMap.hasKey("unAgreePrivacyHintToast")) {
            // Only true enables the hint toast; false leaves the builder as it was.
            if (readableMap.getBoolean("unAgreePrivacyHintToast")) {
                builder.enableHintToast(true, null);
            }

        }
        if (readableMap.hasKey("privacyOffsetX")) {
            builder.setPrivacyOffsetX(dp2Pix(readableMap.getInt("privacyOffsetX")));
        }
        if (readableMap.hasKey("privacyOffsetY")) {
            builder.setPrivacyOffsetY(dp2Pix(readableMap.getInt("privacyOffsetY")));
        }
        if (readableMap.hasKey("privacyCheckboxHidden")) {
            builder.setPrivacyCheckboxHidden(readableMap.getBoolean("privacyCheckboxHidden"));
        }
        if (readableMap.hasKey("privacyCheckboxSize")) {
            builder.setPrivacyCheckboxSize(readableMap.getInt("privacyCheckboxSize"));
        }
        if (readableMap.hasKey("privacyCheckEnable")) {
            builder.setPrivacyState(readableMap.getBoolean("privacyCheckEnable")); //设置隐私条款默认是否勾选

        }
        if (readableMap.hasKey("privacyCheckedImage")) {
            builder.setCheckedImgPath(readableMap.getString("privacyCheckedImage"));
        }
        if (readableMap.hasKey("privacyUncheckedImage")) {
            builder.setUncheckedImgPath(readableMap.getString("privacyUncheckedImage"));
        }

        if (readableMap.hasKey("privacyBookSymbolEnable")) {
            builder.setPrivacyWithBookTitleMark(readableMap.getBoolean("privacyBookSymbolEnable"));
        }

        //隐私条款webview配置
        if (readableMap.hasKey("privacyWebNavColor")) {
            builder.setPrivacyNavColor(readableMap.getInt("privacyWebNavColor"));
        }
        if (readableMap.hasKey("privacyWebNavTitleSize")) {
            builder.setPrivacyNavTitleTextSize(readableMap.getInt("privacyWebNavTitleSize"));
        }
        if (readableMap.hasKey("privacyWebNavTitleColor")) {
            builder.setPrivacyNavTitleTextColor(readableMap.getInt("privacyWebNavTitleColor"));
        }
        if (readableMap.hasKey("privacyWebNavReturnImage")) {
            //通过name获取本地的drawable
            try {
                // Finds a drawable id by name through reflection on the R.drawable class; getInt
                // ignores its argument for a static field. An unknown name throws
                // NoSuchFieldException, which is caught below and leaves the privacy page's return
                // button unset.
                Field field = R.drawable.class.getField(readableMap.getString("privacyWebNavReturnImage"));
                int id = field.getInt(field.getName());
                ImageView imageView = new ImageView(reactContext);
                imageView.setImageResource(id);
                builder.setPrivacyNavReturnBtn(imageView);
            } catch (Exception e) {
                JLogger.e("setPrivacyWebNavReturnBtnImage error:" + e.getMessage());
            }

        }

        if (readableMap.hasKey("privacyNeedStartAnim")) {
            builder.setNeedStartAnim(readableMap.getBoolean("privacyNeedStartAnim"));
        }
        if (readableMap.hasKey("privacyNeedCloseAnim")) {
            builder.setNeedCloseAnim(readableMap.getBoolean("privacyNeedCloseAnim"));
        }

        if (readableMap.hasKey("privacyDialogTheme")) {
            ReadableArray array = readableMap.getArray("privacyDialogTheme");


            // Expects four ints and a boolean at indexes 0 to 4, passed in that order.
            builder.setDialogTheme(array.getInt(0), array.getInt(1), array.getInt(2), array.getInt(3), array.getBoolean(4));
        }

        // The close button is added only when both keys are present and privacyNeedClose is true.
        if (readableMap.hasKey("privacyNeedClose") && readableMap.hasKey("privacyCloseTheme")) {
            if (readableMap.getBoolean("privacyNeedClose")) {
                ImageButton closeBtn = new ImageButton(reactContext);
                closeBtn.setImageResource(R.drawable.umcsdk_return_bg);
                RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ReadableArray closeTheme = readableMap.hasKey("privacyCloseTheme") ? readableMap.getArray("privacyCloseTheme") : null;

                // closeTheme holds left, top, right and bottom margins in raw pixels, without
                // dp2Pix.
                closeLP.setMargins(closeTheme.getInt(0), closeTheme.getInt(1), closeTheme.getInt(2), closeTheme.getInt(3));

                closeBtn.setLayoutParams(closeLP);

                builder.addCustomView(closeBtn, true, null);
            }
        }


    }

    /**
     * Turns one JS entry into a ReactRootView running the component named by customViewName. It
     * returns null when the name is missing or empty, or when there is no current activity or
     * application. The application must implement ReactApplication, or the cast throws
     * ClassCastException.
     */
    private ReactRootView convertToView(ReadableMap params) {
        String viewName = "";
        ReadableArray size = null;
        if (params.hasKey("customViewName")) {
            viewName = params.getString("customViewName");
        }
        if (params.hasKey("customViewPoint")) {
            size = params.getArray("customViewPoint");
        }
        JLogger.w("convertToView: viewName=" + viewName);
        if (TextUtils.isEmpty(viewName)) {
            JLogger.e("viewName is null");
            return null;
        }
        ReactRootView rootView = new ReactRootView(reactContext);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            JLogger.e("currentActivity is null");
            return null;
        }
        ReactApplication application = (ReactApplication) currentActivity.getApplication();
        if (application == null) {
            JLogger.e("application is null");
            return null;
        }
        // Starts the named component on the app's existing React instance manager, so it runs in
        // the same JS runtime as the caller.
        rootView.startReactApplication(application.getReactNativeHost().getReactInstanceManager(), viewName);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // customViewPoint is [x, y, width, height] in dp. For example [10, 20, 100, 50] at density
        // 2 gives margins left 20 and top 40, and a size of 200 by 100 px. Without it the view
        // wraps its content with no margins.
        if (size != null) {

            int X1 = dp2Pix(size.getInt(0));
            int Y1 = dp2Pix(size.getInt(1));
            int W1 = dp2Pix(size.getInt(2));
            int H1 = dp2Pix(size.getInt(3));
            param2.setMargins(X1, Y1, 0, 0);
            param2.width = W1;
            param2.height = H1;
        }

        rootView.setLayoutParams(param2);
        return rootView;
    }


    /**
     * Converts dp to px by scaling with the display density and rounding to the nearest pixel. For
     * example, 45 dp at density 1.5 gives 67.5 + 0.5 = 68. If the density cannot be read, the dp
     * value is returned unscaled and truncated.
     */
    private int dp2Pix(float dpValue) {
        float scale;
        try {
            scale = reactContext.getApplicationContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }

        return (int) (dpValue * scale + 0.5f);
    }


}
