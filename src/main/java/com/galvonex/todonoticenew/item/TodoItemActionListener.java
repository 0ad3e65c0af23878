package com.galvonex.todonoticenew.item;

/** A button of a row: action -1 approves, -2 deletes, 0 and up is the index of the item's button. */
public interface TodoItemActionListener {
    /**
     * position is the row index at bind time; btnCode is null for -1 and -2.
     */
    void onItemAction(int position, int action, String btnCode);
}
