/*
 * Payment outcomes, each carrying a default user-facing message that setMessage can replace.
 */
package com.tallenex.payment.model;

import android.text.TextUtils;

public enum  PaymentStatus {
    INVALID_PARAMETERS("اطلاعات پرداخت صحیح نمی باشند (خطای ۲۰)"),
    CONNECTION_ERROR("برقراری ارتباط با سرور با خطا مواجه شد(خطای ۲۱)"),
    INVALID_TOKEN("کاربری با اطلاعات ارسالی یافت نشد(خطای ۲۲)"),
    SERVER_GENERAL_ERROR("پرداخت با خطا مواجه شد (خطای ۲۳)"),
    DUPLICATE_PAYMENT("پرداخت مورد نظر شما قبلا انجام و تایید شده است(خطای ۲۴)"),
    SUCCESSFUL_PAYMENT("پرداخت موفقیت آمیز بود"),
    BANK_ERROR("متاسفانه خطایی در سمت بانک رخ داده است. درصورتی که مبلغی از حساب شما کسر شده باشد حداکثر تا ۷۲ به حساب شما بازگرداننده خواهد شد(خطای ۲۵)"),
    CANCELED("پرداخت توسط کاربر لغو شد");

    PaymentStatus(String message) {
        this.message = message;
    }

    /**
     * Held on a shared enum constant, so a setMessage call changes the text for every later use of
     * that status in the process.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * False when the message is null or empty.
     */
    public boolean hasMessage() {
        return !TextUtils.isEmpty(message);
    }
}
