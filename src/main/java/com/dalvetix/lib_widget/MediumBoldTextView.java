/*
 * A TextView that thickens its glyphs by filling and also stroking them, taking the stroke width
 * from the bold XML attribute or from code.
 */
package com.dalvetix.lib_widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.speedtest.speedtest_sdk.R;

public class MediumBoldTextView extends AppCompatTextView {

	/**
	 * Stroke width in pixels; it stays 1.5 when the view is built with only a Context.
	 */
	public float boldWidth = 1.5f;

	public MediumBoldTextView( Context context ) {
		super( context );
	}

	public MediumBoldTextView( Context context , AttributeSet attrs ) {
		super( context, attrs );
		initAttributes( context, attrs );
	}

	public MediumBoldTextView( Context context , AttributeSet attrs , int defStyleAttr ) {
		super( context, attrs, defStyleAttr );
		initAttributes( context, attrs );
	}

	public final void initAttributes(Context ctx, AttributeSet attrs){
		// Falls back to 1.5 when bold is absent, and the TypedArray is recycled once it has been
		// read.
		TypedArray ta = ctx.obtainStyledAttributes( attrs, R.styleable.MediumBoldTextView );
		boldWidth = ta.getFloat( R.styleable.MediumBoldTextView_bold , 1.5f );
		ta.recycle();
	}

	@Override
	public void onDraw( Canvas canvas ) {
		// The paint is set before super.onDraw so the stroke applies to the text drawn in this
		// pass.
		Paint paint = getPaint();
		paint.setStrokeWidth( boldWidth );
		paint.setStyle( Paint.Style.FILL_AND_STROKE );
		super.onDraw( canvas );
	}

	public void setBoldWidth(int width){
		this.boldWidth = width;
	}
}
