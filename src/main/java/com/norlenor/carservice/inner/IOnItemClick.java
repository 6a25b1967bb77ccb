package com.norlenor.carservice.inner;

import android.view.View;

/**
 * Item click callback of the adapters. It is Java so that implementers may declare the item as
 * either nullable or non-null. Only the three-argument form is implemented; the shorter forms
 * report type 0.
 */
public interface IOnItemClick<T> {
    void onItemClick(int position, int type, T t);

    default void onItemClick(int position, T t) {
        onItemClick(position, 0, t);
    }

    default void onItemClick(int position, T t, View view) {
        onItemClick(position, 0, t);
    }
}
