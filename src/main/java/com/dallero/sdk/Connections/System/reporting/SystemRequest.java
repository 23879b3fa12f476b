/*
 * Carries one reporting call to the server: it is configured through setters and then started with
 * send. send checks connectivity, posts the JSON parameters on a background task to the endpoint
 * resolved from the request type, and passes a non-empty reply to a handler chosen by that type.
 * Local state changes only when the server reports success: the device id is saved, action
 * tracking is reset, or database rows are marked or deleted. Only type 5 reports failures to a
 * listener, through verifyTokenListener.
 */
package com.dallero.sdk.Connections.System.reporting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ADView.listener.StatusMapper;
import com.dallero.sdk.ADView.listener.TokenListener;
import com.dallero.sdk.Connections.System.InitResponse;
import com.dallero.sdk.Connections.System.LoadingIndicator;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Connections.System.SdkConstants;
import com.dallero.sdk.Connections.System.StatCleaner;
import com.dallero.sdk.Connections.network.ConnectivityCallback;
import com.dallero.sdk.Connections.network.ConnectivityChecker;
import com.dallero.sdk.Connections.network.HttpClient;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.core.tracking.ActionState;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.AdItem;
import com.dallero.sdk.database.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The async callbacks read the instance fields after send returns, so every setter must be called
 * before send.
 */
public class SystemRequest extends SdkConstants {

    private Context mContext;
    // 1 device info, 2 stat, 3 install stat, 4 sdk log, 5 token check, 6 remove stat
    private int mRequestType;
    /**
     * May be null when body building failed; it is posted as given.
     */
    private JSONObject mParameters;
    /**
     * Needed for types 3 and 6, whose success handling uses its id.
     */
    private AdItem item;
    /**
     * Receives the outcome of a type 5 request on every path, success or failure.
     */
    private TokenListener verifyTokenListener;
    /**
     * Row ids of the error logs carried by a type 4 request, deleted on success.
     */
    private String[] syncIds;

    SystemRequest(Context context) {
        this.mContext = context;
    }

    void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

    void setParameters(JSONObject parameters) {
        this.mParameters = parameters;
    }

    public void setItem(AdItem item) {
        this.item = item;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }


    void send() {
        ConnectivityChecker.check(mContext, new ConnectivityCallback() {
            @Override
            public void onResult(int responseCode) {
                // 5001: connection available
                if (responseCode == 5001) {
                    executeInBackground();
                } else {
                    if (mRequestType == 5) {
                        verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.INTERNAL_ERROR);
                    }
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void executeInBackground() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                // Shown on the UI thread before the post starts; doInBackground then runs the
                // network call off the main thread.
                LoadingIndicator.show(mContext);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return HttpClient.post(mContext, mParameters, EndpointResolver.getEndpoint(mContext, mRequestType));
            }


            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // A null or empty reply counts as a failure and never reaches handleResponse.
                if (response != null && !("".equals(response))) {
                    handleResponse(response);
                } else {
                    if (mRequestType == 5) {
                        verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.INTERNAL_ERROR);
                    }
                }
            }
        }.execute();
    }

    private void handleResponse(String response) {
        if (response == null) {
            if (mRequestType == 5) {
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.INTERNAL_ERROR);
            } else if (mRequestType == 1) {
                Logger.log("Initiate has error", Log.WARN);
            }
        } else {

            // Strips a literal null only at the very start of the reply, e.g. "null{...}" becomes
            // "{...}"; a null anywhere else is left alone.
            String replaceResponse = response.replaceFirst("^null", "");


            // Types 2, 3, 4 and 6 go straight to the sync handler. Type 5 first notifies the token
            // listener and then also goes through the sync handler, where no success branch
            // matches type 5. Any other type is ignored.
            switch (mRequestType) {
                case 1:
                    handleInitResponse(replaceResponse);
                    break;

                case 2:
                case 3:
                case 4:
                case 6:
                    handleSyncResponse(replaceResponse);
                    break;

                case 5:
                    handleVerifyResponse(replaceResponse);
                    handleSyncResponse(replaceResponse);
                    break;
            }
        }
    }

    private void handleVerifyResponse(String response) {
        PublicResponse webServiceResponse = new PublicResponse().parseResponse(mContext, response);
        int code = webServiceResponse.getResponseCode();
        switch (code) {

            // Server codes map to token statuses; any code not listed becomes INTERNAL_ERROR.
            case 4001:
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.TOKEN_NOT_FOUND);
                break;

            case 2001:
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.SUCCESS);
                break;

            case 4005:
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.TOKEN_EXPIRED);
                break;

            case 4004:
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.NOT_USED);
                break;

            default:
                verifyTokenListener.onTokenStatus(TokenListener.TokenStatus.INTERNAL_ERROR);
                break;
        }
    }

    private void handleInitResponse(String response) {
        InitResponse initResponse = new InitResponse().parseInit(mContext, response);
        int responseCode = initResponse.getResponseCode();
        int messageCode = StatusMapper.toMessageCode(responseCode);
        // StatusMapper message code 2 means success, and only then is the device id stored;
        // requestAd needs that id to differ from -1 before it serves ads.
        if (messageCode == 2) {
            Logger.log("Initiate successful", Log.VERBOSE);
            DeviceInfo.saveDeviceId(mContext, initResponse.getDeviceId());

        } else {
            Logger.log("Initiate has error", Log.WARN);
        }
    }

    private void handleSyncResponse(String response) {

        AdDatabase adDatabase = new AdDatabase(mContext);

        PublicResponse webServiceResponse = new PublicResponse().parseResponse(mContext, response);
        int responseCode = webServiceResponse.getResponseCode();
        int messageCode = StatusMapper.toMessageCode(responseCode);
        // On any other message code nothing is marked, reset or deleted, so the local data stays
        // as it was.
        if (messageCode == 2) {
            if (mRequestType == 2) {
                AdEventListener.getInstance(mContext).onStatsSent();
                // Resetting the action flags after an accepted stat means the next stat body
                // counts only new interactions.
                ActionState.reset(mContext);
                StatCleaner.clean(mContext);
            } else if (mRequestType == 3) {
                adDatabase.markInstallSent(item.getId());
            } else if (mRequestType == 4) {
                adDatabase.deleteErrorLogs(syncIds);
            } else if (mRequestType == 6) {
                adDatabase.markRemoveSent(item.getId());
                // The removal flag and the installed-package record are both updated through the
                // same item id.
                adDatabase.deleteInstalledPackage(item.getId());
            }

        }
    }

    @Override
    public String toString() {
        try {
            // Parameters are pretty-printed with a four-space indent; if that throws, the compact
            // form is used instead.
            return "SystemRequest{" +
                    "mContext=" + mContext +
                    ", mRequestType=" + mRequestType +
                    ", mParameters=" + mParameters.toString(4) +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "SystemRequest{" +
                "mContext=" + mContext +
                ", mRequestType=" + mRequestType +
                ", mParameters=" + mParameters.toString() +
                ", item=" + item +
                ", verifyTokenListener=" + verifyTokenListener +
                ", syncIds=" + Arrays.toString(syncIds) +
                '}';

    }
}
