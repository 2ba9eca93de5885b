/*
 * Single-choice dialog over a list of EType items. The item that is already selected starts
 * checked. A tap updates the selection flags, writes the item's key into the given TextView,
 * closes the dialog, and hands back the same list along with the picked value.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 单选对话框
 */
public class ShowDialog {

    public interface DialogInterface {
        void returnData(ArrayList<EType> list, String value);
    }

    /**
     * 选中一项：只标记它，名字写进textView，关闭并返回列表和它的值
     */
    public static void showRadioDialog(Activity activity, String title, final TextView textView,
                                       ArrayList<EType> list, final DialogInterface callback) {
        // A null list produces an empty dialog instead of failing.
        final ArrayList<EType> items = list != null ? list : new ArrayList<EType>();
        String[] keys = new String[items.size()];
        // Stays -1 when no item is selected, so nothing starts checked; if several items are
        // marked, the last one wins.
        int checked = -1;
        for (int i = 0; i < keys.length; i++) {
            keys[i] = items.get(i).getKey();
            if (items.get(i).isSelect()) checked = i;
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(keys, checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        for (int i = 0; i < items.size(); i++) {
                            // Clears every other flag, so exactly one item stays selected in the
                            // shared list.
                            items.get(i).setSelect(i == which);
                        }
                        textView.setText(items.get(which).getKey());
                        dialog.dismiss();
                        callback.returnData(items, items.get(which).getValue());
                    }
                }).show();
    }
}
