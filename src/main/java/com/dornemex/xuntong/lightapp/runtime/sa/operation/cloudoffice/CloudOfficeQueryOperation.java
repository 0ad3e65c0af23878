package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/** The page reports the cloud-office state it queried, in the same form as CloudOfficeStateOperation. */
public class CloudOfficeQueryOperation extends CloudOfficeStateOperation {
}
