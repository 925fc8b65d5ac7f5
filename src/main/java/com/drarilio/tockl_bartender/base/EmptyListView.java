/*
 * Contract for views that show or hide a placeholder for an empty list.
 */
package com.drarilio.tockl_bartender.base;

public interface EmptyListView {
    public void showEmptyView();
    public void hideEmptyView();
}
