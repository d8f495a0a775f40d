/*
 * Supplies the announcement list rows from activity.items: each row shows a title and a trimmed
 * time, and a click on a row opens that announcement through AnnouncementItemClickListener. Rows
 * are reused, with an AnnouncementViewHolder kept in the row's tag, so the two TextViews are
 * looked up only when a row is first inflated.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AnnouncementAdapter extends BaseAdapter{
    private View itemView;
    private AnnouncementViewHolder holder;
    final AnnouncementAllActivity activity;
    AnnouncementAdapter(AnnouncementAllActivity act){
        activity = act;
    }
    @Override
    public int getCount() {
        // The count is read live from activity.items on every call; nothing is cached here.
        return activity.items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView != null){
            itemView = convertView;
            /* 取出绑定的供ViewHolder */
            holder = (AnnouncementViewHolder) itemView.getTag();
        }else {
            itemView = View.inflate(activity.getApplicationContext(),
                R.layout.activity_announce_all_lv, null);
            holder = new AnnouncementViewHolder();
            holder.name = (TextView)itemView.findViewById(R.id.tv_announcement_name);
            holder.time = (TextView)itemView.findViewById(R.id.tv_announcement_time);
            /* 绑定ViewHolder到相应控件 */
            itemView.setTag(holder);
        }
        holder.name.setText(activity.items.get(position).getTitle());
        String timeString = activity.items.get(position).getDateTime();
        // Keeps the text before the last dot, e.g. "10:20:30.0" becomes "10:20:30"; a string with
        // no dot makes lastIndexOf return -1 and substring throw.
        int len = timeString.lastIndexOf(".");
        timeString = timeString.substring(0, len);
        holder.time.setText(timeString);
        // A new listener is set on every bind because a reused row may now stand for a different
        // position.
        itemView.setOnClickListener(new AnnouncementItemClickListener(this,position));
        return itemView;
    }
}
