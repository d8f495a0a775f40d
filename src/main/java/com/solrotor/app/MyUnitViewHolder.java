/*
 * Caches the name TextView of one unit row for reuse.
 */
package com.solrotor.app;

import android.widget.TextView;

class MyUnitViewHolder {
	TextView nameView;
}
