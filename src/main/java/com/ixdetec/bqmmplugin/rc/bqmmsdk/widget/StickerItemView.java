/*
 * Builds a sticker cell: a 55dp image and a loading animation of the same size share the centre,
 * with a small grey caption under the image. showLoading hides the image behind the running
 * animation. Switching back is left to callers, who reach both views through the getters.
 * animateSticker plays a short bounce on the image, but only while the image is visible.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIdGenerator;

/**
 * Sticker item view, which displays a sticker interactively when clicked
 * sticker and loading indicator will do its job in this view
 */
public class StickerItemView extends RelativeLayout{
	private ImageView mStickerView;
	private GifMovieView mLoadingIndicator;
	private TextView mStickerDescription;
	
	public StickerItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
        this.setGravity(Gravity.CENTER);
        
		// 55dp is converted to pixels so the cell keeps the same physical size on any screen
		// density.
		int size = DensityUtils.dip2px(55);
		LayoutParams params = new LayoutParams(size,size);
		params.addRule(CENTER_IN_PARENT);
		mStickerView = new ImageView(context);
		// A generated id lets the caption's BELOW rule point at the image.
		int id = ViewIdGenerator.generateViewId();
		mStickerView.setId(id);
		mStickerView.setLayoutParams(params);
		mStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mStickerView);
		
		mLoadingIndicator = new GifMovieView(context);
		// Sharing the same params gives the indicator the same centred square as the image. It is
		// added later, so it draws on top.
		mLoadingIndicator.setLayoutParams(params);
		addView(mLoadingIndicator);
		
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW,id);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.setMargins(0, DensityUtils.dip2px(2), 0, 0);
		mStickerDescription = new TextView(context);
		mStickerDescription.setLayoutParams(textParams);
		mStickerDescription.setTextColor(0xffBCBCBC);
		mStickerDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		
		addView(mStickerDescription);
	}
	
	public void showLoading(){
		 mLoadingIndicator.setVisibility(VISIBLE);
		 mLoadingIndicator.startLoadingAnimation();
		 // INVISIBLE rather than GONE keeps the image's layout slot, so the caption anchored below
		 // it does not move.
		 mStickerView.setVisibility(INVISIBLE);
	}
	
	public ImageView getStickerView(){
		return mStickerView;
	}
	
	public GifMovieView getLoadingIndicator(){
		return mLoadingIndicator;
	}
	
	public void setText(String s){
		mStickerDescription.setText(s);
	}

	/**
	 * Mimic Sticker click event
	 * StickerView is scaled from 0.85 to 1.05 with an anticipate/overshoot curve
	 * it will appear that the emoji is bouncing when clicked
	 */
	public void animateSticker() {
		if (mStickerView.getVisibility() == View.VISIBLE) {
			// The 0.5 relative pivots scale the image around its own centre.
			ScaleAnimation a = new ScaleAnimation(0.85f, 1.05f, 0.85f, 1.05f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			a.setDuration(300);
			a.setStartOffset(0);
			a.setInterpolator(new AnticipateOvershootInterpolator());
			mStickerView.startAnimation(a);
		}
	}
}
