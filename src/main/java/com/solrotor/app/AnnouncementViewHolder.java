/*
 * Holds one announcement row's title and time views so reused rows skip findViewById.
 */
package com.solrotor.app;

import android.widget.TextView;

class AnnouncementViewHolder {
	/* 公告标题 */
	TextView name;
	/* 公告时间 */
	TextView time;
}
