/*
 * Button subclass whose three constructors each attach a new PressedStateOnTouchListener, so the
 * button gets one whether it is inflated from XML or built in code.
 */
package com.cyreto.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.Button;

public class ButtonWithHover extends Button {
	
	public ButtonWithHover(Context ctx, AttributeSet atr)
	{
		super(ctx, atr);
		
		this.setOnTouchListener(new PressedStateOnTouchListener());
		
	}
	public ButtonWithHover(Context ctx) {
		super(ctx);
		this.setOnTouchListener(new PressedStateOnTouchListener());
	}
	public ButtonWithHover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(new PressedStateOnTouchListener());
	}
	/**
	 * Only delegates to the superclass; the annotation makes Android's view debugging tools export
	 * the layout parameters' fields, each prefixed with layout_.
	 */
	@Override
	@ViewDebug.ExportedProperty(deepExport = true, prefix = "layout_")
	public ViewGroup.LayoutParams getLayoutParams() {
		return super.getLayoutParams();
	}
}
