// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves: a one-level option picker. show() opens a dialog with a list of the items (the text of an
// IPickerViewData item, else toString()) with the selected option checked; tapping a row closes
// the dialog and reports (row, 0, 0) to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private final ArrayList<T> items = new ArrayList<T>();
    private int selectOption;
    private OnOptionsSelectListener listener;
    private Dialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
    }

    /** Kept for the callers; a list does not wrap around. */
    public void setCyclic(boolean cyclic) {
    }

    /** The row checked when the picker opens. */
    public void setSelectOptions(int option1) {
        selectOption = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        List<String> texts = new ArrayList<String>();
        for (T item : items) {
            if (item instanceof IPickerViewData) {
                texts.add(((IPickerViewData) item).getPickerViewText());
            } else {
                texts.add(String.valueOf(item));
            }
        }
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, texts));
        if (selectOption >= 0 && selectOption < texts.size()) {
            list.setItemChecked(selectOption, true);
            list.setSelection(selectOption);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                d.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(position, 0, 0);
                }
            }
        });
        d.setContentView(list);
        d.setCanceledOnTouchOutside(true);
        dialog = d;
        d.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
