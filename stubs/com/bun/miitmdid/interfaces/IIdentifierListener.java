// Stand-in for the MSA SDK's IIdentifierListener: receives the device's identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
