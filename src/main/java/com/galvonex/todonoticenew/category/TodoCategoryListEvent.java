package com.galvonex.todonoticenew.category;

import java.util.List;

/** The app choices of a list ("all" first), for the list of todoType/queryTodoType. */
public class TodoCategoryListEvent {
    /**
     * Together these two name the list the choices belong to.
     */
    public int todoType;
    public int queryTodoType;
    public List<CategoryItem> list;
}
