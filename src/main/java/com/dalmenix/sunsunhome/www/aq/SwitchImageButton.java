/*
 * Image button with two drawables and a boolean state: XML attributes selectState, selectSrc and
 * unSelectSrc seed them, and setSelectState shows the drawable matching the state.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SwitchImageButton extends ImageButton {
	private boolean  mSelect = false;
	private Drawable mSelectDrawable   = null;
	private Drawable mUnSelectDrawable = null;
	
	public SwitchImageButton(Context context, AttributeSet attrs) {   
		super(context, attrs);  
        // Any exception while reading attributes is caught, leaving the defaults: unselected and
        // no drawables.
        try{
        	TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SwitchImageButton);  
        	mSelect = typedArray.getBoolean(R.styleable.SwitchImageButton_selectState, false);
        	mSelectDrawable   = typedArray.getDrawable(R.styleable.SwitchImageButton_selectSrc);
        	mUnSelectDrawable = typedArray.getDrawable(R.styleable.SwitchImageButton_unSelectSrc);   
        	setSelectState(mSelect);
        }catch(Exception e){       	
        }
	}

	public void setSelectState(boolean value)
	{
		mSelect = value;
		// A state whose drawable is null still updates mSelect but keeps the image already shown.
		if( mSelect ){
			if( mSelectDrawable != null )
				super.setImageDrawable(mSelectDrawable);
		}else{
			if( mUnSelectDrawable != null )
				super.setImageDrawable(mUnSelectDrawable);
		}			
	}	
	public boolean getSelectState(){
		return mSelect;
	}
}
