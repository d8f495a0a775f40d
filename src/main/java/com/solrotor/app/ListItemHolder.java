/*
 * Holds the three text views of one list row.
 */
package com.solrotor.app;

import android.widget.TextView;

class ListItemHolder {
	
	TextView text1;
	
	TextView text2;
	
	TextView text3;

}
