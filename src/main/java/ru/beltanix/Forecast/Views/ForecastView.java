/*
 * Draws a table of fixed columns on the left and horizontally scrollable float columns, and
 * scrolls it by touch. A source given to setDataSource waits in newDataSource until the next
 * onDraw swaps it in, builds a new MoveToDefault for it, stops the old animation and clears the
 * old source. Touch drags change xOffset and yOffset directly. On release, a MoveToDefault
 * background thread eases xOffset onto a column boundary and yOffset back into range, requesting
 * redraws through refresh, whose handler calls invalidate.
 */
package ru.beltanix.Forecast.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ru.beltanix.SmartTransport.R;

public class ForecastView extends View {

	/**
	 * Horizontal shift added to the float columns' start x; written both by touch drags and by the
	 * MoveToDefault thread.
	 */
	private float xOffset = 0;
	/**
	 * Vertical shift passed to every column; drags keep it at or below 0.
	 */
	private float yOffset = 0;
	private ForecastAttributes attributes = new ForecastAttributes();
	private ForecastDataSource dataSource;
	/**
	 * Pending source; while it is non-null, touches are not consumed, and the next onDraw takes it
	 * over.
	 */
	private ForecastDataSource newDataSource;
	private MoveToDefault moveToDefault;
	
	private Bitmap left;
	private Bitmap right;
	
	public ForecastView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		TypedArray a = context.obtainStyledAttributes(attrSet, R.styleable.ForecastTableView);
		// Only this constructor reads XML attributes; the other keeps the defaults from the field
		// initializer.
		attributes = new ForecastAttributes(a);
		initBitmaps();
	}
	
	public ForecastView(Context context) {
		super(context);
		initBitmaps();
	}
	
	private void initBitmaps(){
		left = BitmapFactory.decodeResource(getResources(), R.drawable.forecast_ico_float_to_left);
		right = BitmapFactory.decodeResource(getResources(), R.drawable.forecast_ico_float_to_right);
	}
	
	public void setDataSource(ForecastDataSource fds) {
		newDataSource = fds;
		refresh();		
	}
	
	public ForecastDataSource getDataSource() {
		return dataSource;
	}
	
	public ForecastAttributes getAttributes() {
		return attributes;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(newDataSource != null){
          ForecastDataSource dataSourceToClear = dataSource;
          dataSource = newDataSource;
          MoveToDefault oldMoveToDefault = moveToDefault;
          moveToDefault = new MoveToDefault(dataSource);
          // The old animation is stopped, and stop waits for its thread to end, before the old
          // source is cleared, so no running thread still reads the cleared source.
          if(oldMoveToDefault != null){
        	  oldMoveToDefault.stop();
        	  System.gc();
          }
          newDataSource = null;
          if(dataSourceToClear != null){
        	  dataSourceToClear.clear();
        	  System.gc();
          }
        }
        if (dataSource != null) {
             drawFloatColumns(canvas);
        	 drawFixColumns(canvas);
        }
	}
	
    private void drawFloatColumns(Canvas canvas){
    	// Columns are walked from last to first, moving x left by each width; e.g. width 480,
    	// fixed width 120 and xOffset 0 give x = 358 for the last column.
    	float x = getWidth()+xOffset - dataSource.getFixColumnsWidth() - 2;
        for(int i=dataSource.getFloatColumns().size()-1; i>=0; i--){
        	FloatListColumn col = dataSource.getFloatColumns().get(i);
        	col.onDraw(canvas, x, yOffset, this.getHeight());
        	x -= col.getWidth();
        }
        
        // Drawn after the columns so the arrows sit on top: the left one just past the fixed
        // columns, the right one at the right edge, both centred in the title height.
        canvas.drawBitmap(left, getXLeft(), getYLeft(), null);
        canvas.drawBitmap(right, getXRight(), getYRight(), null);
    }
    
    private float getXLeft(){
    	return dataSource.getFixColumnsWidth() + 2;
    }
    
    private float getYLeft(){
    	return dataSource.getTitleHeight()/2-  left.getHeight() / 2 ;
    }
    
    private float getXRight(){
    	return getWidth() + 2 -  right.getWidth();
    }
    
    private float getYRight(){
    	return dataSource.getTitleHeight()/2 - left.getHeight() / 2 ;
    }
    
    private void drawFixColumns(Canvas canvas){
      float x = 0;
      for(int i=0; i<dataSource.getFixColumns().size(); i++){
    	 FloatListColumn col = dataSource.getFixColumns().get(i);
    	 col.onDraw(canvas, x, yOffset, this.getHeight());
    	 x += col.getWidth();
      }
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if( newDataSource == null && moveToDefault != null){
		    result = true;
		  switch(event.getAction()){
		    case MotionEvent.ACTION_DOWN:
		      // Stopping the animation first means the offsets saved below are final values that
		      // the thread no longer changes.
		      moveToDefault.stop();
		      // Classification happens once per gesture; up and cancel reset touchArea to null.
		      if( touchArea == null ){
		        firstTouchPoint.set(event.getX(), event.getY());
		        tmpXOffset = xOffset;
		  	    tmpYOffset = yOffset;
		  	    if(isLeftButton(event.getX(), event.getY())){
		  	    	touchArea = TouchArea.BUTTON_LEFT;
			    }else if(isRightButton(event.getX(), event.getY())){
					touchArea = TouchArea.BUTTON_RIGHT;
		        }else if(event.getX() > getWidth() - dataSource.getFloatColumnWidth()){
			  		touchArea = TouchArea.FLOAT;
		        }else{
		  		  touchArea = TouchArea.FIX;
		  	   }
		      }
		  break;
		  case MotionEvent.ACTION_MOVE:
		  	 // The direction is locked once per gesture: horizontal only if the touch started in
		  	 // the float area and x moved past the threshold, otherwise vertical once y moves past
		  	 // it.
		  	 if(moveVector == null){
		  		if( touchArea == TouchArea.FLOAT && 
		              Math.abs(event.getX() - firstTouchPoint.x) > attributes.threshold ){
		  			moveVector = MoveVector.HORIZONTAL;
		  		}else if(Math.abs(event.getY() - firstTouchPoint.y) > attributes.threshold){
		  			moveVector = MoveVector.VERTICAL;
		  		}
		  	 }
		     if(moveVector != null)
		       switch( moveVector ){   
		         case HORIZONTAL:
		        	xOffset = tmpXOffset + event.getX() - firstTouchPoint.x;
		          	// Only the upper bound is enforced here; negative overshoot is brought back by
		          	// run.
		          	if(xOffset > dataSource.getFloatMaxOffsetSize()){
		          		xOffset = dataSource.getFloatMaxOffsetSize();
		          	}
		  	     break;
		  	     case VERTICAL:
		  	    	// Vertical drags apply only when the columns are taller than the view, and
		  	    	// yOffset is kept at or below 0.
		  	    	if(getHeight() < dataSource.getColumnHeight() ){
		  	    	  yOffset = tmpYOffset + event.getY() - firstTouchPoint.y;
		  	    	  if(  dataSource.getColumnHeight() < getHeight() ||  yOffset > 0 ){
	  	    	    	yOffset = 0;
	  	    	      }
		  	    	}
		  	     break;
		  	  }
	    	invalidate();
		  break;
		  case MotionEvent.ACTION_UP:
		  case MotionEvent.ACTION_CANCEL:
		    if( touchArea != null){
		      switch(touchArea){
			    case BUTTON_LEFT:
			    	// A button tap shifts by twice the threshold, e.g. 20 px for a threshold of
			    	// 10; its sign becomes dx, so run snaps to the next boundary that way.
			    	xOffset +=  attributes.threshold * 2;
				  break;
				case BUTTON_RIGHT:
					xOffset -= attributes.threshold * 2;
				  break;
				default:
				  break;
		      }
		    }
		    // dx is the gesture's net horizontal movement; its sign picks the rounding direction
		    // in calcRoundMulterPosition.
		    moveToDefault.start(xOffset-tmpXOffset);
		    moveVector = null;
		    touchArea = null;
		    invalidate();
		  break;
		  }
		}
		return result;
	}
	
	private boolean isRightButton(float x, float y){
		return x > getXRight() && x < getXRight() + right.getWidth() &&
			   y > getYRight() && y < getYRight() + right.getHeight();
	}
	
	private boolean isLeftButton(float x, float y){
		return x > getXLeft() && x < getXLeft() + left.getWidth() &&
			   y > getYLeft() && y < getYLeft() + left.getHeight();
	}
	
	private TouchArea touchArea;
	private MoveVector moveVector;
	private float tmpXOffset = 0;
	private float tmpYOffset = 0;
	private PointF firstTouchPoint = new PointF();
	
	private class MoveToDefault implements Runnable{

		private float dx;

		private Thread thread = null;
		private ForecastDataSource dataSource;
		private int stepWait = 25;
		private boolean stoped = false;
		
		private float stepX;	
		private float stepY;	
		
		public MoveToDefault(ForecastDataSource dataSource){
		  super();
		  this.dataSource = dataSource;	
		}
		
		// constValue shifts the value positive so the int cast floors negative positions too
		private int calcRoundMulterPosition(){
			int constValue = 100000;
			// Example with column width 100 and xOffset -250: -2.5 + 100000 casts to 99997, giving
			// -3 when dx <= 0 and -2 when dx > 0.
			return dx > 0 ? (int)((xOffset / dataSource.getFloatColumnWidth() + constValue)) - 
					constValue + 1: (int)((xOffset / dataSource.getFloatColumnWidth() + constValue)) 
					- constValue;
		}

		public void run() {
			stoped = false;
			stepX = 9;
			// Each vertical step is height/stepY = yOffset²/60, e.g. 240 px at yOffset -120, so
			// the step is larger the further out the view is.
			stepY = ((getHeight()  * 60) / (yOffset*yOffset));
			final float tmp = 0.05f;

			// mod is taken once, so the choice between gliding and snapping at once is made only
			// at the start.
			float mod = Math.abs(xOffset) % dataSource.getFloatColumnWidth();
			
			// Overshoot left of zero is limited to one column and dx is flipped, so rounding
			// targets the boundary back toward zero, e.g. xOffset -30 with width 100 targets 0.
			if(xOffset < 0 && dx < 0 ){
				if( xOffset < -dataSource.getFloatColumnWidth()){
					xOffset = -dataSource.getFloatColumnWidth();
				}		
				dx = -dx;
			}else if(xOffset > dataSource.getFloatMaxOffsetSize() && dx > 0){
				xOffset = dataSource.getFloatMaxOffsetSize();
				dx = -dx;
			}	
			int roundMulterPostition = calcRoundMulterPosition();
			boolean changeX = true;
			boolean changeY = true;
			while( ( changeX || changeY )  && !stoped){
				if(changeX){
					// Inside the middle 90% of a column, xOffset glides by width/stepX per frame;
					// e.g. width 100, xOffset 130, dx > 0: target 2, steps of about 11 until the
					// position gives 3, then xOffset becomes 200.
					if(mod / dataSource.getFloatColumnWidth() > tmp && mod / dataSource.getFloatColumnWidth() < 1-tmp ){
						if(dx > 0){
							xOffset += dataSource.getFloatColumnWidth() / stepX;
						}else{
							xOffset -= dataSource.getFloatColumnWidth() / stepX;
						}
						if(roundMulterPostition != this.calcRoundMulterPosition()){
							xOffset = roundMulterPostition * dataSource.getFloatColumnWidth();
							changeX = false;
						}
					}else{
						// Within 5% of a boundary, xOffset snaps at once and is then held to 0 or
						// the maximum in the direction of travel.
						changeX = false;
						xOffset = roundMulterPostition * dataSource.getFloatColumnWidth();
						if(xOffset < 0 && dx < 0 ){
							if( xOffset < 0){
								xOffset = 0;
							}
						}else if(xOffset > dataSource.getFloatMaxOffsetSize() && dx > 0){
							xOffset = dataSource.getFloatMaxOffsetSize();
						}	
					}
				}
		  		if(changeY){
					if(getHeight() >= dataSource.getColumnHeight()){
						yOffset = 0;
						changeY = false;
					}else if(yOffset < getHeight() - dataSource.getColumnHeight() ){
						yOffset += getHeight() / stepY;
						stepY = ((getHeight()  * 60) / (yOffset*yOffset));
						if(yOffset > getHeight() - dataSource.getColumnHeight()  ){
							changeY = false;
							yOffset = getHeight() - dataSource.getColumnHeight();
						}
					}else if(yOffset > 0 ){
						yOffset -= getHeight() / stepY;
						stepY = ((getHeight()  * 60) / (yOffset*yOffset));
						if(yOffset < 0  ){
							changeY = false;
							yOffset = 0;
						}
					}else{
						changeY = false;
					}
				}
		  		try {
		  			// Sleeping 25 times for 1 ms instead of once lets stop take effect within
		  			// about a millisecond.
		  			for (int i = 0; i < stepWait && !stoped; i++)
		  				Thread.sleep(1);
  	    		} catch (Exception e) {}
		  		// refresh posts a message, so invalidate runs on the handler's thread and not on
		  		// this animation thread.
		  		refresh();
		  		// stepX grows to 15, so horizontal steps shrink from width/9 to width/15 and the
		  		// glide slows.
		  		if( stepX < 15 ){
		  			stepX ++;
		  		}
			}
			// Clearing thread is what releases a caller waiting in stop.
			thread = null; 
		}
		
		public void stop(){
			if(thread != null){
			  try{ stoped = true; 
			  }catch (Exception e) {}
			  // Blocks the calling thread, polling every 5 ms, until run returns.
			  while(thread != null){
				try {
			      Thread.sleep(5);
				} catch (Exception e) {}	
			  }
			}
		}
		
		public void start(float dx){
			// A running animation is stopped first, so only one thread moves the offsets.
			if(thread != null){
				if(thread != null){
					stop();
					this.dx = dx;
					thread = new Thread(this);
					thread.start();
				}
			}else{
			  this.dx = dx;
			  thread = new Thread(this);
			  thread.start();
			}
		}
		
	}
	
	/**
	 * A Handler built without a looper argument binds to the thread that creates the view; message
	 * 1 is the only one handled.
	 */
	private Handler handler = new Handler() {
		  public void handleMessage(Message msg) {
		    switch (msg.what) {
		      case 1:
		    	  invalidate();
		        break;
		     }
		  }
	};
	
	private enum TouchArea{FIX, FLOAT, BUTTON_LEFT, BUTTON_RIGHT}
	private enum MoveVector{HORIZONTAL, VERTICAL}

	public void refresh() {
		handler.sendEmptyMessage(1);
	}
	
}
