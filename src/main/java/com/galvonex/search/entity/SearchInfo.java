package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.room.appcenter.AppEntity;

/**
 * One row of the search results, of searchType: 410 public account (group), 440 robot, 450
 * approval; the search screen's own types hold an app or a document. showMore and
 * ifNextUpToLimit: this type has more results than the rows shown.
 */
public class SearchInfo {
    /**
     * One of SearchActivity's type constants. It decides which field below holds the row's data:
     * group, app, doc, or one of the beans.
     */
    public int searchType;
    public Group group;
    public AppEntity app;
    public KnowledgeDocBean doc;
    public boolean showMore;
    public boolean ifNextUpToLimit;
    /**
     * Read by SearchActivity.title() for every approval row, so an approval row needs it set.
     */
    private ApprovalSearchBean approvalSearchBean;
    /**
     * Read by SearchActivity.title() for every robot row, so a robot row needs it set.
     */
    private RobotSearchBean robotSearchBean;

    public ApprovalSearchBean getApprovalSearchBean() {
        return approvalSearchBean;
    }

    public void setApprovalSearchBean(ApprovalSearchBean approvalSearchBean) {
        this.approvalSearchBean = approvalSearchBean;
    }

    public RobotSearchBean getRobotSearchBean() {
        return robotSearchBean;
    }

    public void setRobotSearchBean(RobotSearchBean robotSearchBean) {
        this.robotSearchBean = robotSearchBean;
    }
}
