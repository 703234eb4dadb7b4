// Stand-in for the interface of the Google Play billing service (its AIDL proxy in Google Play
// Billing Library's internals, not on Maven Central): the calls the billing tasks make.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface n2_2 {
    /** Acknowledges a purchase. */
    Bundle D(String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    /** Consumes a purchase. */
    Bundle E(String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    /** The owned purchase of one product, or ITEM_NOT_OWNED. */
    Bundle F(String packageName, String productType, String productId) throws RemoteException;

    /** One page of owned purchases. */
    Bundle H(String packageName, String productType, String continuationToken) throws RemoteException;

    /** One page of owned purchases, with extra params. */
    Bundle I(int apiVersion, String packageName, String productType, String continuationToken, Bundle extraParams) throws RemoteException;

    /** The details of the products in request's ITEM_ID_LIST. */
    Bundle J(int apiVersion, String packageName, String productType, Bundle request, Bundle extraParams) throws RemoteException;
}
