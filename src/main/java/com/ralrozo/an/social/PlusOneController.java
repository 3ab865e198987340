/*
 * Builds a +1 button placed near the top right of a RelativeLayout and switches its visibility
 * through a Handler. setup must run first: it creates the layout params, the button and a
 * PlusOneVisibilityHandler, and on any exception it sets all three back to null. Each public
 * method checks GamesHelper.isSupported and a non-null field, and otherwise returns null or does
 * nothing. showButton and hideButton post messages rather than touching the view, so the change
 * runs on the handler's looper thread.
 */
package com.ralrozo.an.social;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.android.gms.plus.PlusOneButton;

public final class PlusOneController {

	PlusOneButton plusOneButton;
	
	public RelativeLayout.LayoutParams layoutParams; 
	Handler handler;  
	
	public final RelativeLayout.LayoutParams getLayoutParams()
	{
		if(GamesHelper.isSupported() && layoutParams != null)
			return layoutParams;
			
		return null;
	}
	
	 
	
	public final void setShareUrl(Context context)
	{
		try{
			if(GamesHelper.isSupported() && plusOneButton != null)
			{
			
				// App link for publishing
				String  marketUrl = "https://market.android.com/details?id="+context.getPackageName();
				// Set the URL that will be +1ed.
			    plusOneButton.a(marketUrl);
			}
		}
		catch (Exception ex)
		{
			// Share error
		}
	}

	public final void setup(Context context, int screenWidth, int screenHeight)
	{
		
		try{
		    if(GamesHelper.isSupported() )
		    {
			  layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
					 android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			  
				// Margins scale a 320x480 layout with integer division: on a 480x800 screen the
				// left margin is 480*265/320 = 397 and the top margin is 800*10/480 = 16.
				layoutParams.leftMargin = screenWidth*265  / 320;
				layoutParams.topMargin = screenHeight*10  / 480;
				 
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			  
				plusOneButton = new PlusOneButton(context);
			
			    // A density of 2.0 or more gives 3, 1.0 up to 2.0 gives 1, and below 1.0 gives 0;
			    // for example, 1.5 gives 1.
			    float density = context.getResources().getDisplayMetrics().density;
			    int size = 1;
			    if (density >= 2.0f){
		            size = 3;
		        } 
			    else if (density >= 1.0f) {
		            size = 1;
		        }
			    else {
		            size = 0;
		        }
 
			    plusOneButton.a(size);
			    plusOneButton.a();
	 
				handler = new PlusOneVisibilityHandler(this);
		    }
		}
		catch (Exception ex)
		{
			plusOneButton = null;
		    layoutParams = null;
			handler = null;
		}
	}
	
	public final PlusOneButton getPlusOneButton()
	{
		if(GamesHelper.isSupported() && plusOneButton != null)
			return plusOneButton;
		
		return null;
	}


	public final void showButton()
	{
		try{
 		  if(GamesHelper.isSupported() && plusOneButton != null){
 			  // PlusOneVisibilityHandler maps what = 1 to VISIBLE; hideButton's 0 maps to
 			  // INVISIBLE.
 			  Message msg = new Message();
 			  msg.what = 1;
 			  if (handler != null) handler.sendMessage(msg);
		  } 
		}
 		catch (Exception ex)
 		{
 			
 		}
	}

	public final void hideButton()
	{
		try{
		  if(GamesHelper.isSupported() && plusOneButton != null)
		  {
 			  Message msg = new Message();
 			  msg.what = 0;
 			  if (handler != null) handler.sendMessage(msg);
		  } 
		}
		catch (Exception ex)
 		{
 			
 		}
	}

}
