/*
 * A reward request result that Gson reads from JSON: a message, a gift, and a success flag taken
 * from the "success" key.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public class RewardResponse {

 @SerializedName("message")
 private String message;

 @SerializedName("gift")
 private Gift gift;

 @SerializedName("success")
 private boolean successful;

 public RewardResponse() {
 }

 public String getMessage() {
  return message;
 }

 public boolean isSuccessful() {
  return successful;
 }

 /**
  * The output includes gift, which has no getter in this class.
  */
 @Override   public String toString() {
  return "RewardResponse{" +
          "gift=" + gift +
          ", message='" + message + '\'' +
          ", successful=" + successful +
          '}';
 }
}
