/*
 * Declares an empty class that holds no constants or members.
 */
package com.dallero.sdk.Connections.System;

public class SdkConstants {
}
