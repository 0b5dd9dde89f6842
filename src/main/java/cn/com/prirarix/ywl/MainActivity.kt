/*
 * Hosts the React Native "App" screen and turns Android events into JavaScript events. Both
 * onCreate and onNewIntent pass the intent to handleOpenClick. That method stores app deep links
 * in pendingSchemeIntent and stops there. Any other intent is read as a JSON push payload and sent
 * as "jdeeplink". onConfigurationChanged sends "onChangeDarkMode", and every event goes through
 * sendEvent, which keeps retrying until the React context is ready. The companion object holds
 * static state that other classes read and write.
 */
package cn.com.prirarix.ywl

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.com.prirarix.ywl.wxapi.WXEntryActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.blankj.utilcode.util.LogUtils
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.theweflex.react.WeChatModule
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity: ReactActivity() {
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "App"



  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null instead of savedInstanceState, so the activity always starts fresh and
        // restores no saved state.
        super.onCreate(null)
        // Stays true from here until onDestroy, so other code can tell whether this activity is
        // alive.
        isActivityCreated = true
        RNBootSplash.init(this, R.style.BootTheme) // ⬅️ initialize the splash screen

        // This can run before React is ready; sendEvent then keeps retrying until it is.
        handleOpenClick(intent)

        // Only on API 35 and later is the content view padded by the system bar insets, so the
        // layout sits between the status bar and the navigation bar.
        if (Build.VERSION.SDK_INT >= 35) {
            val mainView: View = findViewById(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(mainView) { _, windowInsets ->
                val insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                )
                mainView.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                // Returns the insets without consuming them, so child views still receive them.
                windowInsets
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityCreated = false
    }

    override fun onResume() {
        super.onResume()
    }


  /**
   * Forces fontScale to 1.0 on every call, so the system font size setting never scales the app's
   * text or sp dimensions.
   */
  override fun getResources(): Resources {
    val resources = super.getResources()
    val configuration = Configuration(resources.configuration)
    configuration.fontScale = 1.0f
    resources.updateConfiguration(configuration, resources.displayMetrics)
    return resources
  }

  override fun onPause() {
    super.onPause()
  }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 必须更新Intent才能获取最新数据
        setIntent(intent)
        handleOpenClick(intent)
    }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The mask keeps only the night bits of uiMode. UNDEFINED falls through with no event, so JS
    // hears only clear dark or light changes.
    val mode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
    var isDarkMode = false
    val map = Arguments.createMap()
    when (mode) {
      Configuration.UI_MODE_NIGHT_YES -> {
        LogUtils.d("开启夜间模式")
        isDarkMode = true
        map.putBoolean("isDark",isDarkMode)
        sendEvent("onChangeDarkMode", map)
      }

      Configuration.UI_MODE_NIGHT_NO -> {
        LogUtils.d("关闭夜间模式")
        isDarkMode = false
        map.putBoolean("isDark",isDarkMode)
        sendEvent("onChangeDarkMode", map)
      }

      Configuration.UI_MODE_NIGHT_UNDEFINED -> {}
    }
  }

    companion object {
        @JvmField
        var isActivityCreated = false
        @JvmField
        var pendingSchemeIntent: Intent? = null
        @JvmStatic
        fun handlePendingWeChatIntent() {
            if (WXEntryActivity.pendingWeChatIntent != null) {
                WeChatModule.handleIntent(WXEntryActivity.pendingWeChatIntent)
                WXEntryActivity.pendingWeChatIntent = null
            }
        }
    }

    private fun handleOpenClick(intent: Intent) {
        if (intent.data != null) {
            val schemeUrl = intent.data.toString()
            Log.e("MainActivity", "走到了唤醒$schemeUrl")

            // 检查是否是应用深链接
            var isAppInvitationDeepLink = false
            if (schemeUrl.startsWith("scheme://com.ywl:1024/app")) {
                isAppInvitationDeepLink = true
            } else if (schemeUrl.startsWith("android://ywl/data")) {
                isAppInvitationDeepLink = true
            }else if (schemeUrl.startsWith("android://lysora/data")) {
                isAppInvitationDeepLink = true
            }

            if (isAppInvitationDeepLink) {
                // 如果是应用深链接，则存入静态变量
                pendingSchemeIntent = intent
                Log.e("MainActivity", "缓存pendingSchemeIntent")
                return // 不走极光逻辑
            }
        }

        // The data URI is tried first and the "JMessageExtra" extra only when it is empty. A data
        // URI that is not a deep link is parsed as JSON as well.
        var repeatData: String? = null
        if (intent.data != null) {
            repeatData = intent.data.toString()
        }
        if (TextUtils.isEmpty(repeatData) && intent.extras != null) {
            repeatData = intent.extras!!.getString("JMessageExtra")
        }
        if (TextUtils.isEmpty(repeatData)) {
            return
        }

        // If parsing throws JSONException, the catch swallows it and no event is sent.
        try {
            val extrasJson = JSON.parseObject(repeatData)
            val msg_id = extrasJson.getString("msg_id")
            // rom_type is cut down to a byte and sent as a decimal string; a missing key reads as
            // 0, so "whichPushSDK" becomes "0".
            val romtype = extrasJson.getIntValue("rom_type").toByte()
            val n_title = extrasJson.getString("n_title")
            val n_content = extrasJson.getString("n_content")
            val n_extras = extrasJson.getString("n_extras")
            val map = Arguments.createMap()
            map.putString("msgId", msg_id)
            map.putString("whichPushSDK", romtype.toString())
            map.putString("title", n_title)
            map.putString("content", n_content)
            map.putString("extra", n_extras)
            sendEvent("jdeeplink", map)
        } catch (e: JSONException) {
        }
    }

    /**
     * Sends a device event to JS listeners registered under eventName.
     */
    fun sendEvent(
        /**eventName是我们获取此事件的时候要用到的  */
        eventName: String,
        /**params是我们要在js端接受的参数  */
        params: WritableMap
    ) {
        val reactContext = reactNativeHost.reactInstanceManager.currentReactContext
        // While there is no context or no active instance, this reposts itself every 1000 ms with
        // no limit. Handler() uses the calling thread's looper.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            // 如果RN环境未就绪，延迟重试
            Handler().postDelayed(Runnable { sendEvent(eventName, params) }, 1000)
            return
        }

        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }
}
