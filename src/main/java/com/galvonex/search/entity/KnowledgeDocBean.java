package com.galvonex.search.entity;

/** A document found by the document search. */
public class KnowledgeDocBean {
    public String docId;
    public String fileName;
    public String fileExt;
    public String sendPersonId;
    public long createTimeStamp;
    public long updateDate;
}
