package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.contrarywind.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelView library's picker: a single-choice list; tapping a row selects it.
 */
public class WheelView extends ListView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    // a list does not wrap around, so only a non-cyclic wheel is shown
    public void setCyclic(boolean cyclic) {
    }

    public void setAdapter(WheelAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            items.add(adapter.getItem(i));
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        setItemChecked(0, true);
    }

    public void setOnItemSelectedListener(com.contrarywind.listener.OnItemSelectedListener listener) {
        setOnItemClickListener((parent, view, position, id) -> listener.onItemSelected(position));
    }
}
