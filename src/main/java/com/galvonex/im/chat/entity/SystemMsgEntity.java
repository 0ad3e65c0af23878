package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;

import java.util.List;

/** A system notice; its mark blocks color and link parts of the text. */
public class SystemMsgEntity extends RecMessageItem {
    /**
     * This class does not parse its param, so markBlocks stays null until assigned.
     */
    public List<MarkBlock> markBlocks;
}
