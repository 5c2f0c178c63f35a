/*
 * Paints state labels over the stock-drawn keys of a KeyboardView: the radical marker, the
 * traditional/simplified choice, the full/six-stroke choice, an optional enter label, and digit
 * glyphs in num and phone modes. The input service calls the setters to store flags. setConfirm,
 * setG6, setTC and setRS also call invalidate so the next onDraw repaints. setG6KB, setNum and
 * setPhone only store their flag, so the change shows at the next redraw from some other cause.
 * onDraw works out every label position from view size, orientation, dimension resources and rs,
 * calls super.onDraw first, then draws text on top. A long press on the cancel key is reported to
 * the listener as KEYCODE_OPTIONS.
 */
package com.G6;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class G6KeyboardView extends KeyboardView {
	
	static final String PREF = "RSXY";
	/**
	 * Sent through the listener's onKey when the cancel key is long-pressed. Keyboard's own
	 * built-in codes run from -1 to -6, so -100 does not collide with them.
	 */
	static final int KEYCODE_OPTIONS = -100;

	/**
	 * When true the six-stroke label is drawn green and the full-stroke label white; when false
	 * the colours swap.
	 */
	private boolean g6 = false;
	/**
	 * Selects the label set: true draws the traditional strings, false the simplified ones.
	 */
	private boolean TC = true;
	/**
	 * When false onDraw skips every mode label, but num and phone digits are still drawn.
	 */
	private boolean g6KB = true;
	/**
	 * When true an enter label is drawn at enterKeyX/enterKeyY in confirmFontsize.
	 */
	private boolean confirm = false;
	private boolean rs = false; //For show radical labels
	private boolean num = false; //For num mode
	private boolean phone = false; //For phone mode
	
	public G6KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public G6KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
    protected boolean onLongPress(Keyboard.Key popupKey) {

        // Only codes[0] is checked, so a cancel key that carries extra codes still matches. The
        // key is assumed to have at least one code.
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            // Passes null as the key-code array, so the listener's onKey must accept null for this
            // code.
            getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
            // Returning true consumes the long press, so the superclass never opens a popup for
            // this key.
            return true;
        } else {
            return super.onLongPress(popupKey);
        }
    }

	protected void setConfirm(boolean conf){
		confirm = conf;
		invalidate();
	}
	
	protected void setG6(boolean g6Mode){
		g6 = g6Mode;
		invalidate();
	}

	public void setTC(boolean tc){
		TC = tc;
		invalidate();		
	}
	
	protected void setG6KB(boolean kb){
		g6KB = kb;
	}
	
	protected void setRS( boolean rs ) {
		this.rs = rs;
		invalidate();
	}

	/**
	 * Key preview popups are turned off for as long as num mode is on and come back when it is
	 * cleared.
	 */
	public void setNum( boolean num ) {
		this.num = num;
		this.setPreviewEnabled(!num);
	}
	
	/**
	 * Works like setNum, but for phone mode. If both flags are set, clearing one re-enables
	 * previews even though the other mode is still on.
	 */
	public void setPhone( boolean phone ) {
		this.phone = phone;
		this.setPreviewEnabled(!phone);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		final int height = getHeight(); 
		final int width = getWidth();
		int fontsize = (int) getResources().getDimension(R.dimen.mode_key_font_size);
		int ky = height / 2 + height/50;
		// Read from the same dimension as fontsize but kept apart, because fontsize is rescaled
		// inside the num/phone block while the enter label always uses this size.
		int confirmFontsize = (int) getResources().getDimension(R.dimen.mode_key_font_size);
		Configuration config = getResources().getConfiguration();
		// With height 400 this is 2 px. Several label positions are shifted by it.
		int heightOffset = height * 5 / 1000;
		
		int numModeKeyHeight = (int) getResources().getDimension(R.dimen.num_mode_key_height);
		
		// label positions depend on orientation and on whether the radical row is shown
		int kx;
		int radicalY;
		int enterKeyY;
		int enterKeyX;
		int modeY;
		// In portrait every Y is a row centre plus half a font, since drawText places the
		// baseline. With rowHeightOne 80 and fontsize 30, radicalY is 40+15=55 and modeY is
		// 120+15=135. When rs is set, each Y gains keyHeight because an extra key row sits above.
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			int g6KeyHeight = (int) getResources().getDimension(R.dimen.g6_key_height_new);
			int keyHeight = (int) getResources().getDimension(R.dimen.key_height_new);
			int rowHeightOne = (int) getResources().getDimension(R.dimen.row_height_one);
			int rowHeightFour = (int) getResources().getDimension(R.dimen.row_height_four);
			if (rs) {
				ky = rowHeightOne * 2 + keyHeight + rowHeightFour / 2;
				// The labels sit left of 8% of the width. With width 1000 and fontsize 30, kx is
				// 80-30=50.
				kx = width * 8 / 100 - fontsize;
				radicalY = rowHeightOne / 2 + keyHeight + fontsize / 2;
				enterKeyY = g6KeyHeight * 3 / 2 + keyHeight + confirmFontsize / 2;
				// Centres on the last 15% of the width, at 85% + 7.5%. With width 1000 and
				// confirmFontsize 30 this gives 850+75-30=895.
				enterKeyX = width * 85 / 100 + width * 15 / 200 - confirmFontsize;
				modeY = rowHeightOne * 3 / 2 + keyHeight + fontsize / 2;
			} else {
				ky = rowHeightOne * 2 + rowHeightFour / 2;
				kx = width * 8 / 100 - fontsize;
				radicalY = rowHeightOne / 2 + fontsize / 2;
				enterKeyY = g6KeyHeight * 3 / 2 + confirmFontsize / 2;
				// Unlike the rs case, this also subtracts heightOffset from X.
				enterKeyX = width * 85 / 100 + width * 15 / 200 - confirmFontsize - heightOffset;
				modeY = rowHeightOne * 3 / 2 + fontsize / 2;
			}
		} else {
			// Landscape ignores rs for positions. Every Y is measured in rs_key_height rows and
			// lifted by heightOffset, and ky is the middle of the third row (2.5 rows).
			int rsKeyHeightLand = (int) getResources().getDimension(R.dimen.rs_key_height);
			int g6KeyHeightLand = (int) getResources().getDimension(R.dimen.g6_key_height);
			kx = width * 13 / 200 - fontsize;
			ky = rsKeyHeightLand * 5 / 2 + fontsize / 2 - heightOffset;
			radicalY = rsKeyHeightLand / 2 + fontsize / 2 - heightOffset;
			enterKeyX = width * 87 / 100 + width * 13 / 200 - confirmFontsize;
			enterKeyY = g6KeyHeightLand * 3 / 2 + confirmFontsize / 2 - heightOffset;
			modeY = rsKeyHeightLand * 3 / 2 + fontsize / 2 - heightOffset;
		}
		// Drawn before any label, so the key backgrounds don't paint over the text.
		super.onDraw(canvas);
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(fontsize);
		mPaint.setColor(Color.WHITE);
		
       // The digits do not depend on g6KB, so they appear even when the mode labels are
       // suppressed.
       if(num||phone)
       {
    		mPaint.setColor(Color.WHITE);
    		mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
    		float numX;
    		float numY;
    		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
    			// Portrait digits are 9/5 of the base size. A base of 20 gives the 36 used in the
    			// example below.
    			fontsize = fontsize * 9 / 5;
    			mPaint.setTextSize(fontsize);
    			 // Each row starts at the same x and steps 25% of the width per column. With width
    			 // 1000 and `fontsize` 36, the first column is at 125 - 18 + 20 = 127 and the next
    			 // at 377. Each row moves down by one `numModeKeyHeight`.
    			 numX = width*25.0F/200.0F - fontsize/2.0F + width*20.0F/1000.0F;
    			 // numModeKeyHeight/2 and fontsize/2 are integer divisions, so an odd height or
    			 // size loses half a pixel.
    			 numY = numModeKeyHeight/2 + fontsize/2;
    			 canvas.drawText("1", numX, numY, mPaint); //1
    			 numX += width * 25/100;
    			 canvas.drawText("2", numX, numY, mPaint); //2
    			 numX += width * 25/100;
    			 canvas.drawText("3", numX, numY, mPaint); //3
    			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*20.0F/1000.0F;
    			 numY += numModeKeyHeight;
    			 canvas.drawText("4", numX, numY, mPaint); //4
    			 numX += width * 25/100;
    			 canvas.drawText("5", numX, numY, mPaint); //5
    			 numX += width * 25/100;
    			 canvas.drawText("6", numX, numY, mPaint); //6
    			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*20.0F/1000.0F;
    			 numY += numModeKeyHeight;
    			 canvas.drawText("7", numX, numY, mPaint); //7
    			 numX += width * 25/100;
    			 canvas.drawText("8", numX, numY, mPaint); //8
    			 numX += width * 25/100;
    			 canvas.drawText("9", numX, numY, mPaint); //9
    			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*20.0F/1000.0F;
    			 numY += numModeKeyHeight;
    			 canvas.drawText("*", numX, numY, mPaint); //*
    			 numX += width * 25/100;
    			 canvas.drawText("0", numX, numY, mPaint); //0
    			 numX += width * 25/100;
    			 canvas.drawText("#", numX, numY, mPaint); //#
    			 
    			 
    		}else{
    			// Landscape num mode is a 5-column, 2-row grid stepping 16% of the width, with 1–5
    			// on top and 6–0 below. With width 1000 and fontsize 24 (base 20 × 6/5), the
    			// columns fall at 80-12+10=78, 238, 398, 558 and 718.
    			if(num){
    				fontsize = fontsize * 6 / 5;
    				mPaint.setTextSize(fontsize);
	   			 // Every operand here is an int, so the start is truncated before it is stored in
	   			 // the float.
	   			 numX = width * 8 / 100 - fontsize/2 + width * 10/1000;
	   			 numY = numModeKeyHeight/2 + fontsize/2 + heightOffset;
	   			 canvas.drawText("1", numX, numY, mPaint); //1
	   			 numX += width * 16/100;
	   			 canvas.drawText("2", numX, numY, mPaint); //2
	   			 numX += width * 16/100;
	   			 canvas.drawText("3", numX, numY, mPaint); //3
	   			 numX += width * 16/100;
	   			 canvas.drawText("4", numX, numY, mPaint); //4
	   			 numX += width * 16/100;
	   			 canvas.drawText("5", numX, numY, mPaint); //5
	   			 numX = width * 8/100 - fontsize/2 + width * 10/1000;
	   			 numY += numModeKeyHeight;
	   			 canvas.drawText("6", numX, numY, mPaint); //6
	   			 numX += width * 16/100;
	   			 canvas.drawText("7", numX, numY, mPaint); //7
	   			 numX += width * 16/100;
	   			 canvas.drawText("8", numX, numY, mPaint); //8
	   			 numX += width * 16/100;
	   			 canvas.drawText("9", numX, numY, mPaint); //9
	   			 numX += width * 16/100;
	   			 canvas.drawText("0", numX, numY, mPaint); //0
	   			 
    			}else if(phone){
    				fontsize = fontsize * 6 / 5;
    				mPaint.setTextSize(fontsize);
	   			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*10.0F/1000.0F;
	   			 numY = numModeKeyHeight/2 + fontsize/2;
	   			 canvas.drawText("1", numX, numY, mPaint); //1
	   			 numX += width * 25/100;
	   			 canvas.drawText("2", numX, numY, mPaint); //2
	   			 numX += width * 25/100;
	   			 canvas.drawText("3", numX, numY, mPaint); //3
	   			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*10.0F/1000.0F;
	   			 numY += numModeKeyHeight;
	   			 canvas.drawText("4", numX, numY, mPaint); //4
	   			 numX += width * 25/100;
	   			 canvas.drawText("5", numX, numY, mPaint); //5
	   			 numX += width * 25/100;
	   			 canvas.drawText("6", numX, numY, mPaint); //6
	   			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*10.0F/1000.0F;
	   			 numY += numModeKeyHeight;
	   			 canvas.drawText("7", numX, numY, mPaint); //7
	   			 numX += width * 25/100;
	   			 canvas.drawText("8", numX, numY, mPaint); //8
	   			 numX += width * 25/100;
	   			 canvas.drawText("9", numX, numY, mPaint); //9
	   			 numX =  width*25.0F/200.0F - fontsize/2.0F + width*10.0F/1000.0F;
	   			 numY += numModeKeyHeight;
	   			 canvas.drawText("*", numX, numY, mPaint); //*
	   			 numX += width * 25/100;
	   			 canvas.drawText("0", numX, numY, mPaint); //0
	   			 numX += width * 25/100;
	   			 canvas.drawText("#", numX, numY, mPaint); //#
	   			 
    			}
    		}
    		// This restores the base size for the mode labels drawn after the digits.
    		fontsize = (int) getResources().getDimension(R.dimen.mode_key_font_size);
    		mPaint.setTextSize(fontsize);
       }
       
		if(g6KB){
		// Traditional branch: the traditional label is green and the simplified label white, drawn
		// one fontsize to its right on the same baseline.
		if(TC) {
			//rs
			if (rs) {
				// The radical label is green only while the radical row is shown.
				mPaint.setColor(Color.GREEN);
			}else{
				mPaint.setColor(Color.WHITE);
			}
			canvas.drawText(getResources().getString(R.string.label_radical), kx, radicalY, mPaint);
			//trad
			mPaint.setColor(Color.GREEN);
			canvas.drawText(getResources().getString(R.string.label_traditional), kx, modeY, mPaint);
			//simp
			mPaint.setColor(Color.WHITE);
			canvas.drawText(getResources().getString(R.string.label_simplified), kx + fontsize, modeY, mPaint);
		
			// In portrait the full-stroke label is drawn at ky-2. Then ky moves down one fontsize
			// and the six-stroke label is drawn at ky+2, so the pair is stacked with a 4-pixel gap
			// added. The rs and non-rs paths draw the same labels; the rs shift was already
			// applied to ky above.
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (rs) {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_traditional_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
		            	mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_traditional_six_stroke), kx, ky+2, mPaint);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_traditional_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
		            	mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_traditional_six_stroke), kx, ky+2, mPaint);
					}
		        	mPaint.setTextSize(fontsize);
				} else {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_traditional_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
		            	mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_traditional_six_stroke), kx, ky+2, mPaint);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_traditional_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
		            	mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_traditional_six_stroke), kx, ky+2, mPaint);
					}
				}
        		
			} else {
    			// In landscape a single mode label sits 1.5 fontsize right of kx on ky. The
    			// full/six pair swaps positions with g6, so the green one is always at
    			// kx+fontsize/2 and the white one at kx-fontsize/2.
    			mPaint.setTextSize(fontsize);
				mPaint.setColor(Color.GREEN);
				canvas.drawText(getResources().getString(R.string.label_traditional_mode), kx + 3*fontsize/2, ky, mPaint);
				if (rs) {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_full), kx - fontsize/2, ky, mPaint);
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_six), kx + fontsize/2, ky, mPaint);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_full), kx + fontsize/2, ky, mPaint);
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_six), kx - fontsize/2, ky, mPaint);
					}
					mPaint.setTextSize(fontsize);
				} else {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_full), kx - fontsize/2, ky, mPaint);
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_six), kx + fontsize/2, ky, mPaint);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_full), kx + fontsize/2, ky, mPaint);
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_six), kx - fontsize/2, ky, mPaint);
					}
				}
			}
			if(confirm){
				// Drawn in an opaque ARGB colour at confirmFontsize. The size is then set back to
				// fontsize for anything drawn later.
				mPaint.setColor(0xFFE35900);
				mPaint.setTextSize(confirmFontsize);
				canvas.drawText(getResources().getString(R.string.label_traditional_enter), enterKeyX, enterKeyY, mPaint);
				mPaint.setTextSize(fontsize);
			}
		} else {
			//rs
			if (rs) {
				// Simplified branch: it mirrors the traditional one, using the simplified strings,
				// with simplified green and traditional white.
				mPaint.setColor(Color.GREEN);
			}else{
				mPaint.setColor(Color.WHITE);
			}
			canvas.drawText(getResources().getString(R.string.label_radical), kx, radicalY, mPaint);
	        //trad
			mPaint.setColor(Color.WHITE);
			canvas.drawText(getResources().getString(R.string.label_traditional), kx, modeY, mPaint);
			//simp
			mPaint.setColor(Color.GREEN);
			canvas.drawText(getResources().getString(R.string.label_simplified), kx + fontsize, modeY, mPaint);
 	   		// Resets the paint to white so the colour left over from the simplified label does not
 	   		// carry into the stroke labels.
 	   		mPaint.setColor(Color.WHITE);


			// Same stacked layout as the traditional portrait case: full at ky-2, then six at
			// ky+fontsize+2. The green one marks the active stroke mode.
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (rs) {
						mPaint.setTextSize(fontsize);
		            	//full
						if (g6) {
							mPaint.setColor(Color.WHITE);
							canvas.drawText(getResources().getString(R.string.label_simplified_full_stroke), kx, ky-2, mPaint);
			        		ky += fontsize;
			            	mPaint.setColor(Color.GREEN);
							canvas.drawText(getResources().getString(R.string.label_simplified_six_stroke), kx, ky+2, mPaint);
			            	mPaint.setColor(Color.WHITE);
						} else {
							mPaint.setColor(Color.GREEN);
							canvas.drawText(getResources().getString(R.string.label_simplified_full_stroke), kx, ky-2, mPaint);
			        		ky += fontsize;
							mPaint.setColor(Color.WHITE);
							canvas.drawText(getResources().getString(R.string.label_simplified_six_stroke), kx, ky+2, mPaint);
						}
			            mPaint.setTextSize(fontsize);
				} else {
            		mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_simplified_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
		            	mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_simplified_six_stroke), kx, ky+2, mPaint);
		            	mPaint.setColor(Color.WHITE);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_simplified_full_stroke), kx, ky-2, mPaint);
		        		ky += fontsize;
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_simplified_six_stroke), kx, ky+2, mPaint);
					}
				}
			} else {
    			// Landscape simplified: the mode label sits at kx+1.5×fontsize, and the full/six
    			// pair swaps sides with g6 as in the traditional branch.
    			mPaint.setTextSize(fontsize);
				mPaint.setColor(Color.GREEN);
				canvas.drawText(getResources().getString(R.string.label_simplified_mode), kx + 3*fontsize/2, ky, mPaint);
				if (rs) {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_full), kx - fontsize/2, ky, mPaint);
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_six), kx + fontsize/2, ky, mPaint);
		            	mPaint.setColor(Color.WHITE);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_full), kx + fontsize/2, ky, mPaint);
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_six), kx - fontsize/2, ky, mPaint);
					}
					mPaint.setTextSize(fontsize);
				} else {
					mPaint.setTextSize(fontsize);
					//full
					if (g6) {
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_full), kx - fontsize/2, ky, mPaint);
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_six), kx + fontsize/2, ky, mPaint);
		            	mPaint.setColor(Color.WHITE);
					} else {
						mPaint.setColor(Color.GREEN);
						canvas.drawText(getResources().getString(R.string.label_full), kx + fontsize/2, ky, mPaint);
						mPaint.setColor(Color.WHITE);
						canvas.drawText(getResources().getString(R.string.label_six), kx - fontsize/2, ky, mPaint);
					}
				}
			}
			// The simplified enter label uses the same position, colour and size as the
			// traditional one.
			if(confirm){
				mPaint.setColor(0xFFE35900);
				mPaint.setTextSize(confirmFontsize);
				canvas.drawText(getResources().getString(R.string.label_simplified_enter), enterKeyX, enterKeyY, mPaint);
				mPaint.setTextSize(fontsize);
			}
		}

		}
		
	}
}
