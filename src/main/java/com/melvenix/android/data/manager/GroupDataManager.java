package com.melvenix.android.data.manager;

import com.melvenix.android.data.group.ExpressionGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user's sticker sets; none is loaded until a sticker set is added. */
public class GroupDataManager {
    private static final GroupDataManager INSTANCE = new GroupDataManager();
    /**
     * Copy-on-write, so the list can be iterated while another thread adds a set.
     */
    private final List<ExpressionGroup> groups = new CopyOnWriteArrayList<>();

    public static GroupDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The live list, not a copy: changes made by callers change the manager's sets.
     */
    public List<ExpressionGroup> getGroups() {
        return groups;
    }
}
