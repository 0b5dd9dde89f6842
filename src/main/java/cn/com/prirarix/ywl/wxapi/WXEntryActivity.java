package cn.com.prirarix.ywl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;

import cn.com.prirarix.ywl.MainActivity;

import com.theweflex.react.WeChatModule;

/**
 * WeChat's callback activity. A WeChat intent that arrives while MainActivity does not exist is
 * kept in pendingWeChatIntent until MainActivity.handlePendingWeChatIntent() hands it on.
 */
public class WXEntryActivity extends Activity {
    public static Intent pendingWeChatIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.isActivityCreated) {
            WeChatModule.handleIntent(getIntent());
        } else {
            pendingWeChatIntent = getIntent();
        }
        finish();
    }
}
