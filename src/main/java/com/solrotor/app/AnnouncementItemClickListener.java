/*
 * Opens AnnouncementActivity for one list row, passing that item's tag as the "AnnounTag" extra.
 */
package com.solrotor.app;

import android.content.Intent;
import android.view.View;

class AnnouncementItemClickListener implements View.OnClickListener{
    final AnnouncementAdapter adapter;
    private final int position;
    AnnouncementItemClickListener(AnnouncementAdapter adpt, int pos){
        adapter = adpt;
        position = pos;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity.getApplicationContext(), AnnouncementActivity.class);
        // The position was fixed when the listener was made, so it indexes activity.items as the
        // list stood at bind time.
        intent.putExtra("AnnounTag", adapter.activity.items.get(position).getTag());
        adapter.activity.startActivity(intent);
    }
}
