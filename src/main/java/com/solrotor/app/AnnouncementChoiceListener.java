/*
 * Opens the announcement screen for the dialog item the user tapped, passing that announcement's
 * tag as the "AnnounTag" extra.
 */
package com.solrotor.app;

import android.content.DialogInterface;
import android.content.Intent;


class AnnouncementChoiceListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	AnnouncementChoiceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent=new Intent(activity.getApplicationContext(), AnnouncementActivity.class);
		// Only items 0 and 1 open a screen, and the item index is also the index into
		// announcements; any other index does nothing.
		switch (which) {
		case 0:
			intent.putExtra("AnnounTag", activity.announcements.get(which).getTag());
			activity.startActivity(intent);
			break;
		case 1:
			intent.putExtra("AnnounTag", activity.announcements.get(which).getTag());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
