/*
 * Caches a ticket row's number and time views, which AwardTicketAdapter fills.
 */
package com.solrotor.app;

import android.widget.TextView;

class AwardTicketViewHolder {
	TextView title;
	TextView detail;
}
