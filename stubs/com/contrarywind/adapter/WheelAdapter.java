package com.contrarywind.adapter;

/**
 * Stand-in for the WheelView library's adapter: the items a wheel shows.
 */
public interface WheelAdapter {

    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
