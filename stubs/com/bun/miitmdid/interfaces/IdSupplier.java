// Stand-in for the MSA SDK's IdSupplier: the identifiers the device gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
