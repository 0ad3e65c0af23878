/*
 * Declares the colleague tab presenter contract: the view is attached first, and the org list,
 * contact lists, space-user check and org-chart navigation are then driven through it.
 */
package com.galvonex.contact.contactTab.presenters;

public interface ColleaguePresenter {

    void attachView(ColleagueView view);
    /**
     * 刷新组织列表
     */
    void refreshOrgList();

    /**
     * 确保展开列表
     */
    void ensureOrgListLoaded();
    /**
     * 判断用户是否为合作空间用户
     */
    void checkIsSpaceUser();

    /**
     * 设置展开状态并加载组织列表
     */
    void expandOrgList(boolean expand);

    /**
     * 加载需要展示的mainList和recentList
     */
    void loadContactList(String contactTab);

    /**
     * 打开组织架构
     */
    void openOrgStructure(String orgId);
}
