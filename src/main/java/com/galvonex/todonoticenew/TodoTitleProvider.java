package com.galvonex.todonoticenew;

public interface TodoTitleProvider {
    /**
     * Returns the base title, not the currently selected category name.
     */
    String getTodoTitle();
}
