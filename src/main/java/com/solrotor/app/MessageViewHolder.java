/*
 * Holds the type, content and status TextViews of one message row, so recycled rows skip
 * findViewById.
 */
package com.solrotor.app;

import android.widget.TextView;

class MessageViewHolder {
	TextView typeView;
	TextView contentView;
	TextView statusView;
}
