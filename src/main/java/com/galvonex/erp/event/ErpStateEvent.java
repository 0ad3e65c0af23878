package com.galvonex.erp.event;

/** Bus event: the team's ERP state changed, so the workbench reloads its data. */
public class ErpStateEvent {
}
