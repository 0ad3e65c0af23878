package com.galvonex.todonoticenew.data;

import java.util.ArrayList;
import java.util.List;

/** The ids of the approvals the server approved. */
public class QuickApprovalResult {
    /**
     * Starts empty, so a missing list reads as nothing approved.
     */
    public List<String> successIds = new ArrayList<>();
}
