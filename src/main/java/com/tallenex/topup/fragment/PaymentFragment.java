package com.tallenex.topup.fragment;

/**
 * TransResultFragment under its old name: callers use its tag and its order types under these names.
 */
public interface PaymentFragment {

    String TAG = TransResultFragment.FRAGMENT_CLASS_NAME;

    enum PaymentType {Package, Wallet}
}
