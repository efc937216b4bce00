package com.contrarywind.listener;

/**
 * Stand-in for the WheelView library's selection listener.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
