/*
 * Feeds the award ticket list from activity.ticketList, one row per ticket with its number and
 * time. Rows are reused: a recycled view brings its AwardTicketViewHolder in the tag, while a new
 * one is inflated and gets a holder once.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AwardTicketAdapter extends BaseAdapter {
    private View itemView;
    private AwardTicketViewHolder holder;

    final AwardTicketActivity activity;

    AwardTicketAdapter(AwardTicketActivity act) {
        activity = act;
    }


    @Override
    public int getCount() {
        // Size is read from ticketList on each call; AwardTicketHandler attaches this adapter only
        // after a reply has parsed.
        return activity.ticketList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            itemView = convertView;
            holder = (AwardTicketViewHolder) itemView.getTag();
        } else {
            itemView = View.inflate(activity.getApplicationContext(),
                    R.layout.intergral_ticket_lv, null);
            holder = new AwardTicketViewHolder();
            holder.title = (TextView) itemView.findViewById(R.id.tv_intergral_ticket_lv_item1);
            holder.detail = (TextView) itemView.findViewById(R.id.tv_intergral_ticket_lv_item2);
            itemView.setTag(holder);
        }
        // Both values are set on every bind, overwriting whatever a reused row showed before.
        holder.title.setText(activity.ticketList.get(position).getTicketNumber());
        holder.detail.setText(activity.ticketList.get(position).getTicketTime());
        return itemView;
    }
}
