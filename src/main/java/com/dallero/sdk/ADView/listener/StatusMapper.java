package com.dallero.sdk.ADView.listener;

/**
 * Server codes have the form N00x; N is the status: 2 success, 3 server error, 4 client error.
 */
public class StatusMapper {

    /**
     * For example 2001 gives 2 and 4003 gives 4.
     */
    public static int toMessageCode(int responseCode) {
        return responseCode / 1000;
    }
}
