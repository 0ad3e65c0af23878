package com.galvonex.docrest.classify;

/** One pair of a createRefId reply: the file id sent and the ref id made for it. */
public class RefIdBean {
    private String sourceId;
    private String fileId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
