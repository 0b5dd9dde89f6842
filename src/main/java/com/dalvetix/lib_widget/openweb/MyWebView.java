/*
 * A WebView that exposes one JavaScript interface object to page scripts under the name "android",
 * substituting an object with empty methods when null is passed.
 */
package com.dalvetix.lib_widget.openweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import e.b_2;

import e0.a_2;

public class MyWebView extends WebView {

	public a_2 androidObject = null;

	public MyWebView( Context context ) {
		this( context , null , 0 );
	}

	public MyWebView( Context context , AttributeSet attrs ) {
		this( context , attrs , 0 );
	}

	public MyWebView( Context context , AttributeSet attrs , int defStyleAttr ) {
		super( context , attrs , defStyleAttr );
	}

	public a_2 getAndroidObject() {
		return androidObject;
	}

	public void setAndroidObject( a_2 androidObject ) {
		// A null argument is passed to b_2.a and replaced with an object whose three a overloads
		// do nothing, so the field is non-null after this call.
		if( null == androidObject ){
			b_2.a( "AndroidObject can not be null !" );
			androidObject = new a_2() {
				@Override
				public void a(String str) {

				}

				@Override
				public void a(String str1, String str2) {

				}

				@Override
				public void a(Long time) {

				}
			};
		}
		this.androidObject = androidObject;
		super.addJavascriptInterface(this.androidObject, "android");
	}
}
