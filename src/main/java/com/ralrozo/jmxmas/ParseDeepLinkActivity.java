/*
 * Logs the id taken from the launching intent, starts GameActivity, then finishes so it does not
 * stay in the back stack. Both branches build the same GameActivity intent, so a match with
 * deepLinkPath, ignoring case, changes nothing.
 */
package com.ralrozo.jmxmas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ParseDeepLinkActivity   extends Activity {

    public static String deepLinkPath = "jmxmas";

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Extract the deep link:
         String id = com.google.android.gms.plus.q.a(getIntent());
        System.out.println("seldeep"+id);
        Intent intent = new Intent();
        if (deepLinkPath.equalsIgnoreCase(id))
           intent.setClass(getApplicationContext(), GameActivity.class);
        else {
            intent.setClass(getApplicationContext(), GameActivity.class);
        }

        startActivity(intent);
       
        finish();
    }

}
