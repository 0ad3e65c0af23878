package com.galvonex.request;

/** Marks classes whose members are read by name (JSON, Gson, the JS bridge). */
public interface IProguardKeeper {
}
