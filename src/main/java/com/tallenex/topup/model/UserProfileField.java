/*
 * Names of user profile fields. Each constant's name() returns its identifier exactly as spelled
 * here.
 */
package com.tallenex.topup.model;

public enum UserProfileField {

    username,
    phone_number,
    email,
    first_name,
    last_name,
    nick_name,
    gender,
    birthday,
    avatar,

    mobileVerify,
    Padding,
}
