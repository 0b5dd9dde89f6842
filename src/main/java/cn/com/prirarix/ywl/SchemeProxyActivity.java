/*
 * Receives an Intent, copies its data URI and extras into a new Intent for MainActivity, starts
 * that Intent and finishes itself, all within onCreate.
 */
package cn.com.prirarix.ywl;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Scheme代理Activity - 将收到的Intent转交给MainActivity
 */
public class SchemeProxyActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取当前Intent
        Intent currentIntent = getIntent();
        new StringBuilder().append("SchemeProxyActivity收到Intent: ").append(currentIntent.toString());
        
        // 创建新的Intent传递给MainActivity
        Intent mainIntent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task has the activities
        // above it removed. It then receives the Intent through onNewIntent instead of being
        // created again.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // 传递原始的scheme URL数据
        if (currentIntent.getData() != null) {
            // The URI is set only when one is present, so MainActivity gets either the unchanged
            // URI or none.
            mainIntent.setData(currentIntent.getData());
            new StringBuilder().append("传递scheme URL到MainActivity: ").append(currentIntent.getData().toString());
        }
        
        // 传递其他extras
        if (currentIntent.getExtras() != null) {
            mainIntent.putExtras(currentIntent.getExtras());
        }
        
        // 启动MainActivity
        startActivity(mainIntent);
        
        // 关闭当前Activity
        finish();
    }
}
