/*
 * Applies visibility messages from PlusOneController on the thread whose looper it was created on:
 * what 0 makes the owner's button INVISIBLE, what 1 makes it VISIBLE, and any other value is
 * ignored.
 */
package com.ralrozo.an.social;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlusOneVisibilityHandler extends Handler {

	final PlusOneController owner;

	PlusOneVisibilityHandler(PlusOneController owner)
	{
		this.owner = owner;
	}
	
	 @Override
     public final void handleMessage(Message msg) {
            if(msg.what == 0) {
            	//Hides the plus button
            	owner.plusOneButton.setVisibility(View.INVISIBLE);
            }
            else if (msg.what == 1)  {
            	// Shows the plus button
            	owner.plusOneButton.setVisibility(View.VISIBLE);
            }
     }
	
	
}
