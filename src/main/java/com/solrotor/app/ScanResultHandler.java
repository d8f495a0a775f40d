/*
 * Handles the two scan replies: message 0 is the barcode query from ScanResultLoadTask, shown
 * field by field, and message 1 is the payout reply, which opens ScanCapchaResultActivity on
 * success. The progress dialog is dismissed on every path of both cases, and errors are shown from
 * activity.errorMessage.
 */
package com.solrotor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ScanResultHandler extends Handler{
    final ScanResultActivity activity;
    ScanResultHandler(ScanResultActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            /* 初始化界面 */
            case 0:
                if (activity.parseQueryResponse(activity.queryResponse)) {
                    activity.progressDialog.dismiss();
                    // The five fields are copied into the views only after parseQueryResponse
                    // returns true.
                    activity.billCodeTextView.setText(activity.billCode);
                    activity.billNumberTextView.setText(activity.billNumber);
                    activity.billUnitTextView.setText(activity.billUnit);
                    activity.purchaseTimeTextView.setText(activity.purchaseTime);
                    activity.scanMessageTextView.setText(activity.scanMessage);
                } else {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            /* 处理返奖结果 */
            case 1:
                if (activity.parsePayResponse(activity.payResponse)) {
                    activity.progressDialog.dismiss();
                    Intent intent = new Intent(activity.getApplicationContext(), ScanCapchaResultActivity.class);
                    Bundle bundle = new Bundle();
                    // activity.info is read only after parsePayResponse succeeds and is passed on
                    // as a Serializable extra under "ResultCapchaInfo"; finishing afterwards keeps
                    // back from returning to this screen.
                    bundle.putSerializable("ResultCapchaInfo", activity.info);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
