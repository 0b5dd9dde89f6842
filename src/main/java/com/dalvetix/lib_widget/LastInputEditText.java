/*
 * Keeps the caret of an AppCompatEditText at the end of its text whenever the selection collapses
 * to a single point.
 */
package com.dalvetix.lib_widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LastInputEditText extends AppCompatEditText {

	public LastInputEditText( Context context ) {
		super( context );
	}

	public LastInputEditText( Context context , AttributeSet attrs ) {
		super( context , attrs );
	}

	public LastInputEditText( Context context , AttributeSet attrs , int defStyleAttr ) {
		super( context , attrs , defStyleAttr );
	}

	// 设置光标在最后的位置
	@Override
	public void onSelectionChanged( int selStart , int selEnd ) {
		super.onSelectionChanged( selStart , selEnd );

		// A range selection, where start differs from end, is kept. A tap at 3 in "hello" gives
		// (3,3), which becomes (5,5).
		if( selStart == selEnd ) {
			setSelection( getText()
					.length() );
		}
	}
}
