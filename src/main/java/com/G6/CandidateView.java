/*
 * Draws a horizontal strip of candidate strings with optional paging arrows and turns touches into
 * picks or page flips sent back to G6Service. setSuggestions copies the list, stores the table,
 * start position and code, then runs onDraw with a null canvas so that layout state
 * (candidatesCount, word positions) is computed before any real draw. onDraw both lays out and
 * hit-tests against the last touch x, leaving the result in mSelectedIndex. On ACTION_UP,
 * onTouchEvent reads that index and calls pickSuggestionManually, or calls flipPage with pos moved
 * by candidatesCount.
 */
package com.G6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {
	private G6Service mService;
	private List<String> mSuggestions;
    private int mSelectedIndex;
    /**
     * Marks that no touch is active; at -1 every hit test in onDraw fails, because each checks
     * touchX against a range starting at 0 or later.
     */
    private static final int OUT_OF_BOUNDS = -1;
    private int mTouchX = OUT_OF_BOUNDS;
    private Drawable mSelectionHighlight;
    private Rect mBgPadding;
    private int maxWidth = 0;
    /**
     * table and code are only kept so they can be passed back unchanged to flipPage.
     */
    private String table = null;
    private String code = null;

    /**
     * Sets the size of mWordWidth and mWordX, which onDraw fills by candidate index.
     */
    private static final int MAX_SUGGESTIONS = 70;
    private static final int X_GAP = 14;
    
    @SuppressWarnings("unused")
	private boolean mTypedWordValid;
    
    private int[] mWordWidth = new int[MAX_SUGGESTIONS];
    private int[] mWordX = new int[MAX_SUGGESTIONS];
    
    public int desiredHeight = 0;
    private static final List<String> EMPTY_LIST = new ArrayList<String>();
    private int mColorNormal;
    private int mColorRecommended;
    private int mColorOther;
    private int mVerticalPadding;
	private int mTextHeight;
	
	/**
	 * Sentinel values for mSelectedIndex. They are negative and differ from -1, so they never
	 * collide with a candidate index or with the cleared state.
	 */
	private int goPrev = -5;
	private int goNext = -6;
	
	private int arrowWidth = 0;
	/**
	 * Index of the first candidate of the current page within the service's full result, sent as
	 * the start argument of flipPage.
	 */
	private int pos = 0;
	private int totalCandidates = 0;
	private int totalWidth;
	/**
	 * Number of candidates that fitted on the current page; it serves as the page size when
	 * flipping.
	 */
	private int candidatesCount = 0;
	private int totalRadicals = 0;
	
	private Drawable leftArrow = getResources().getDrawable(R.drawable.left_arrow);
	private Drawable rightArrow = getResources().getDrawable(R.drawable.right_arrow);
	
	private Paint mPaint;
    private GestureDetector mGestureDetector;
    
    /**
     * Construct a CandidateView for showing suggested words for completion.
     * @param context
     */
    public CandidateView(Context context) {
        super(context);
        mSelectionHighlight = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        mSelectionHighlight.setState(new int[] {
            	android.R.attr.state_enabled,
            	android.R.attr.state_focused,
            	android.R.attr.state_window_focused,
            	android.R.attr.state_pressed            	
        });
        
        Resources r = context.getResources();
        
        setBackgroundColor(r.getColor(R.color.candidate_background));
        
        mColorNormal = r.getColor(R.color.candidate_normal);
        mColorRecommended = r.getColor(R.color.candidate_recommended);
        mColorOther = r.getColor(R.color.candidate_other);
        mVerticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
        mTextHeight = r.getDimensionPixelSize(R.dimen.candidate_font_height);
        arrowWidth = r.getDimensionPixelSize(R.dimen.arrow_width);
        
        mPaint = new Paint();
        mPaint.setColor(mColorNormal);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        mPaint.setStrokeWidth(0);
        
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
    
    /**
     * A connection back to the service to communicate with the text field
     * @param listener
     */
    public void setService(G6Service listener) {
        mService = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        
        Rect padding = new Rect();
        mSelectionHighlight.getPadding(padding);
        // The local variable shadows the field. For example, a text size of 30, vertical padding
        // of 10 and highlight padding of 4 at top and bottom give 48 px.
        int desiredHeight = (int)mPaint.getTextSize() + mVerticalPadding
        		+ padding.top + padding.bottom;

        // Maximum possible width and desired height
        setMeasuredDimension(measuredWidth,
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Lays out and draws the candidates and the paging arrows; with a null canvas only the layout
     * runs (positions, candidatesCount, mSelectedIndex) and nothing is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	if (canvas != null) {
    		super.onDraw(canvas);
    	}
    	totalWidth = 0;
        if (mSuggestions == null) return;
        
        if (mBgPadding == null) {
            mBgPadding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(mBgPadding);
            }
        }
        
        int x = 0;
        totalCandidates = mSuggestions.size();
        final int height = getHeight();
        final Rect bgPadding = mBgPadding;
        final Paint paint = mPaint;
        final int touchX = mTouchX;
        
        // Centres the text vertically. ascent is negative, so subtracting it moves down to the
        // baseline; for example, height 48, size 30 and ascent -28 give 9 + 28 = 37.
        final int y = (int) ((height - mPaint.getTextSize()) / 2.0F - mPaint.ascent());

        final int width = getWidth();
        {
            paint.setColor(mColorOther);
            int i;
            // The back arrow appears only after the first page. It reserves arrowWidth + 20 px, so
            // candidates start after that offset.
            if(pos > 0){
            	// Draw the little arrow to flip back
	            leftArrow.setBounds(10, 0, arrowWidth + 10, height); 
	            if (canvas != null) leftArrow.draw(canvas);
	            
	            // Paint a highlight on the arrow when touched
				if (touchX >= 0 && touchX < arrowWidth) { 
					mSelectionHighlight.setBounds(0, bgPadding.top,
		            		arrowWidth + 20, height);
		            if (canvas != null) mSelectionHighlight.draw(canvas);
		            mSelectedIndex = goPrev;
				}
				x += arrowWidth + 20;
            } 
            
            // The loop stops at the first candidate that would run into the space kept for the
            // right arrow. For example, with width 480, arrowWidth 30, x 400 and a text width of
            // 40, the sum is 400 + 50 + 14 + 40 = 504, which is 480 or more, so the loop breaks.
            for (i = 0; i < totalCandidates; i++) {
                // Break if we run out of space
                if (x + arrowWidth + 20 + X_GAP + (paint.measureText(mSuggestions.get(i))) >= width) 
                	break;
                
                String suggestion = mSuggestions.get(i);
                float textWidth = paint.measureText(suggestion);
                // Each cell pads its text by X_GAP on both sides, so a text width of 40 gives a
                // cell of 68.
                final int wordW = (int) textWidth + X_GAP * 2;
                
                mWordX[i] = x;
                mWordWidth[i] = wordW;
                
                // Paint a highlight on the selected candidate when touched
    			if (touchX >= x && touchX < x + wordW) {
    				if (canvas != null) {
    				// Translating lets the highlight bounds start at 0 for every cell; translating
    				// back restores the canvas for the next cell.
    				canvas.translate(x, 0);
    				mSelectionHighlight.setBounds(0, bgPadding.top,
    						wordW, height);
    				mSelectionHighlight.draw(canvas);
    				canvas.translate(-x, 0);
    				}
    				mSelectedIndex = i;
    			}
                
                // Only the first entry of the whole list gets the recommended colour, and only on
                // a page where it is drawn.
                if(i == 0){                	             		
                	paint.setColor(mColorRecommended);
                }else paint.setColor(mColorOther);
                
                if (canvas != null) canvas.drawText(suggestion, x + X_GAP, y - 5, paint);
                paint.setColor(mColorOther);
                // Divider lines are skipped for a cell whose right edge reaches the arrow area.
                if (canvas != null && x + wordW < (width - arrowWidth - 20)) {
                    canvas.drawLine(x + wordW + 0.5f, bgPadding.top + 10, 
                    				x + wordW + 0.5f, height - 10, paint);
				}
                x += wordW;
            }
            // Holds the number of candidates actually placed, which is less than totalCandidates
            // when the page is full.
            candidatesCount = i;
            
            // Draw the little arrow to flip forward
            if(totalCandidates > candidatesCount){
            	// The forward arrow appears only when some candidates did not fit.
            	rightArrow.setBounds(width - arrowWidth - 10, 0, width - 10, height); 
            	if (canvas != null) rightArrow.draw(canvas);
            	
            	// Any touch from the end of the last placed cell to the right edge counts as the
            	// forward arrow.
            	if (touchX >= x && touchX < width) {
					mSelectionHighlight.setBounds(width - arrowWidth - 20, bgPadding.top,
							width, height);
					if (canvas != null) mSelectionHighlight.draw(canvas);
					mSelectedIndex = goNext;
				}
            }
        }
    }
    
    public int getCandidatePerPage(){
    	// Gives a rough count of candidates per page; for example, a maxWidth of 480 and a text
    	// size of 30 give 480 / 36 = 13.
    	return (int) (maxWidth / (mPaint.getTextSize() * 1.2));
    }
    
    public void setMaxWidth(int maxWidth){
    	this.maxWidth = maxWidth;
    }
    
    public void setSuggestions(List<String> suggestions, String table, int start, String code) {    	
        clear();
        pos = start;
        // For a start other than 0, the previous page's count stays until the onDraw(null) below
        // recomputes it.
        if(pos == 0) candidatesCount = 0;
        this.table = table;
        this.code = code;
        // A null list leaves the empty list set by clear in place.
        if (suggestions != null) {
            mSuggestions = new ArrayList<String>(suggestions);
        }
        // Runs the layout with no canvas so that candidatesCount matches the new list before any
        // touch. clear has reset mTouchX, so no selection is made here.
        onDraw(null);
        invalidate();
        requestLayout(); 
    }
    
	public void clear() {
        mSuggestions = EMPTY_LIST;
        mTouchX = OUT_OF_BOUNDS;
        mSelectedIndex = -1;
        invalidate();
    }
    
    @Override public boolean onTouchEvent(MotionEvent me) {
        if (mGestureDetector.onTouchEvent(me)) {
            return true;
        }
        
        int action = me.getAction();
        int x = (int) me.getX();
        // Each event records x. ACTION_DOWN only redraws, which makes onDraw hit-test and set
        // mSelectedIndex, and ACTION_UP acts on that value.
        mTouchX = x;
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
                
            case MotionEvent.ACTION_UP:
            	if(mSelectedIndex == goPrev){
            		if(pos > 0){
            			// Going back subtracts the current page's count and clamps at 0; for
            			// example, pos 12 with a count of 8 gives 4.
            			if(pos > candidatesCount){
            				pos = pos - candidatesCount;
            			}else{
            				pos = 0;
            			}
            			mService.flipPage(table, pos, code);
            			invalidate();
            		}
            	}else if(mSelectedIndex == goNext){
            		// The next page starts right after the last placed candidate; for example, 4 +
            		// 8 = 12.
            		pos = pos + candidatesCount;
					mService.flipPage(table, pos, code);
					invalidate();
            	}else if (mSelectedIndex >= 0) {
                    mService.pickSuggestionManually(mSelectedIndex);
                }
                // Clearing the selection and the touch x stops the next draw from highlighting or
                // acting on a stale index.
                mSelectedIndex = -1;
                removeHighlight();
                requestLayout(); 
                break;
        }
        return true;
    }
     
    /**
     * Hit-tests a given x by running the layout without a canvas. A candidate is picked only when
     * one is hit, not an arrow and not empty space.
     */
    public void takeSuggestionAt(float x) {
        mTouchX = (int) x;
        onDraw(null);
        if (mSelectedIndex >= 0) {
            mService.pickSuggestionManually(mSelectedIndex);
        }
        invalidate();
    }
    
    private void removeHighlight() {
        mTouchX = OUT_OF_BOUNDS;
        invalidate();
    }

	public int getPos() {
		return pos;
	}
}
