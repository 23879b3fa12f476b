/*
 * Detail screen for one AvailableAd that shows its artwork, colours and texts and reveals a coupon
 * code fetched from the API. onCreate unwraps the ad and creates the ApiService, and onCreateView
 * inflates and binds the views. onViewCreated fills them with bindAd and asks the server for any
 * existing coupon. Tapping the scratch title asks the server to generate one instead. Both
 * requests go through CouponCallback, which ends the loading state and passes a returned
 * coupon_code to showCoupon, where the scratch image fades out to uncover it. The ad's action
 * buttons open their URLs in another app.
 */
package com.tallenex.topup.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.AdInfo;
import com.tallenex.topup.model.AvailableAd;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.UiUtils;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoucherFragment extends Fragment {

    public static final String FULL_NAME = VoucherFragment.class.getName();
    private static final String SIMPLE_NAME = VoucherFragment.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView featureAvatar;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private TextView scratchText;
    private TextView scratchTitle;
    private ImageView scratchImage;
    private TextView howToUse;
    private TextView howToUseDescription;
    private CardView action1Card;
    private Button action1Button;
    private CardView action2Card;
    private Button action2Button;
    /**
     * Null when no arguments were given; onViewCreated then binds nothing and requests no coupon.
     */
    private AvailableAd availableAd;
    private ApiService apiService;

    public static VoucherFragment newInstance(AvailableAd availableAd) {

        Log.d(SIMPLE_NAME, "newInstance() called with: ad = [" + availableAd + "]");

        Bundle args = new Bundle();
        args.putParcelable(AvailableAd.class.getName(), Parcels.wrap(availableAd));
        VoucherFragment fragment = new VoucherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            availableAd = Parcels.unwrap(getArguments().getParcelable(AvailableAd.class.getName()));
        }

        apiService = ApiClient.createService(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_voucher, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(SIMPLE_NAME, "onViewCreated: " + availableAd);

        // Both the ad and its info must exist, since bindAd reads most of its fields from
        // getInfo().
        if ((availableAd != null) && (availableAd.getInfo() != null)) {
            bindAd(availableAd);
            // Passing false fetches the coupon the user may already have rather than generating a
            // new one.
            requestCoupon(false);
        }
    }

    private void bindViews(View v) {

        toolbar = v.findViewById(R.id.voucher_toolbar);
        // The title view sits inside the toolbar, which becomes the activity's support action bar.
        // The host must be an AppCompatActivity for these casts to work.
        titleView = toolbar.findViewById(R.id.voucher_title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        featureAvatar = v.findViewById(R.id.voucher_feature_avatar);
        descriptionView = v.findViewById(R.id.voucher_description);

        progressBar = v.findViewById(R.id.voucher_scratch_progress);
        scratchText = v.findViewById(R.id.voucher_scratch_text);
        scratchTitle = v.findViewById(R.id.voucher_scratch_title);
        // Tapping the scratch title runs requestCoupon(true), which asks the server to generate a
        // new coupon.
        scratchTitle.setOnClickListener(new ScratchTitleClickListener());
        scratchImage = v.findViewById(R.id.voucher_scratch_image);

        howToUse = v.findViewById(R.id.voucher_how_to_use);
        howToUseDescription = v.findViewById(R.id.voucher_how_to_use_description);

        action1Card = v.findViewById(R.id.voucher_action1_card);
        action1Button = v.findViewById(R.id.voucher_action1_btn);

        action2Card = v.findViewById(R.id.voucher_action2_card);
        action2Button = v.findViewById(R.id.voucher_action2_btn);
    }

    /**
     * While loading, the text keeps its space (INVISIBLE), the title is removed (GONE) and the
     * progress bar shows. The isAdded check skips view updates once the fragment has left its
     * activity, since responses can arrive late.
     */
    private void setLoading(boolean isLoading) {

        if (isAdded()) {
            scratchText.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            scratchTitle.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both calls send the session token and the ad id and share CouponCallback. Loading starts
     * here, and CouponCallback ends it on a response or a failure while the fragment is still
     * added.
     */
    private void requestCoupon(boolean newGeneration) {

        setLoading(true);
        if (newGeneration) {
            apiService.generateCoupon(UserSession.getToken(),
                    availableAd.getId()).enqueue(new CouponCallback());
        } else {
            apiService.getCoupon(UserSession.getToken(),
                    availableAd.getId()).enqueue(new CouponCallback());
        }
    }


    private void bindAd(AvailableAd ad) {

        AdInfo adInfo = ad.getInfo();

        // Avatar
        com.squareup.picasso.Picasso.with(getContext())
                .load(ad.getFeatureAvatar())
                .into(featureAvatar);
        // Title
        titleView.setText(availableAd.getTitle());
        // The toolbar takes the ad's detail colour. On Lollipop and later, where
        // Window.setStatusBarColor exists, the status bar takes it too.
        toolbar.setBackgroundColor(UiUtils.toColorInt(adInfo.getDetailColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(UiUtils.toColorInt(adInfo.getDetailColor()));
        }
        // Description
        descriptionView.setText(ad.getDescription());
        // Coupon
        scratchTitle.setText(adInfo.getScratchTitle());
        howToUse.setText(adInfo.getHowToUse());
        howToUseDescription.setText(adInfo.getHowToUseDescription());
        // Actions
        if (adInfo.hasAction1()) {

            // An action card becomes visible only when the ad defines that action; otherwise it
            // keeps the layout's visibility.
            action1Card.setVisibility(View.VISIBLE);
            action1Card.setCardBackgroundColor(UiUtils.toColorInt(adInfo.getAction1BgColor()));
            action1Button.setText(adInfo.getAction1Text());
            action1Button.setTextColor(UiUtils.toColorInt(adInfo.getAction1TextColor()));
            // Each button carries its own URL in its own UrlClickListener.
            action1Button.setOnClickListener(new UrlClickListener(adInfo.getAction1Url()));
        }
        if (adInfo.hasAction2()) {

            action2Card.setVisibility(View.VISIBLE);
            action2Card.setCardBackgroundColor(UiUtils.toColorInt(adInfo.getAction2BgColor()));
            action2Button.setText(adInfo.getAction2Text());
            action2Button.setTextColor(UiUtils.toColorInt(adInfo.getAction2TextColor()));
            action2Button.setOnClickListener(new UrlClickListener(adInfo.getAction2Url()));
        }
    }

    private void showCoupon(String coupon) {

        Log.d(SIMPLE_NAME, "showCoupon() called with: couponCode = [" + coupon + "]");

        // An empty or null coupon changes nothing, which leaves the scratch title that
        // setLoading(false) has just shown.
        if (!TextUtils.isEmpty(coupon)) {
            scratchTitle.setVisibility(View.GONE);
            scratchText.setText(coupon);
            // The code is made selectable so the user can copy it.
            scratchText.setTextIsSelectable(true);

            // Fades the scratch image from alpha 1 to 0 over 500 ms to reveal the code. At 0 the
            // image is set to GONE, so it no longer takes layout space or touches.
            final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1, 0);
            fadeAnimator.setDuration(500);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scratchImage.setAlpha((Float) animation.getAnimatedValue());
                    // The last animated value equals the end value 0 exactly, so the image is
                    // hidden once, when the fade ends.
                    if ((Float) animation.getAnimatedValue() == 0) {
                        scratchImage.setVisibility(View.GONE);
                    }
                }
            });
            fadeAnimator.start();

        }

    }

    private class ScratchTitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestCoupon(true);
        }
    }

    private class UrlClickListener implements View.OnClickListener {

        private final String url;

        UrlClickListener(String url) {

            this.url = url;
        }

        @Override
        public void onClick(View view) {

            Log.d(SIMPLE_NAME, "onClick: [" + url + "]");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Any failure to start, such as no app being able to open the URL, is caught and shown
            // as a toast instead of crashing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class CouponCallback implements Callback<JsonObject> {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            Log.d(SIMPLE_NAME, "onResponse() called with: response = [" + response.code() + "]");

            // A response that arrives after the fragment has detached is ignored, since its views
            // and context are gone.
            if (isAdded()) {
                setLoading(false);
                if (!response.isSuccessful()) {
                    // The error body is only logged; the user sees the generic response error.
                    // Reading the body can throw, so that is caught.
                    try {
                        String errorBody = response.errorBody().string();
                        Log.d(SIMPLE_NAME, "onResponse: errorBody: " + errorBody);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                } else {
                    JsonObject body = response.body();
                    // A successful response must carry coupon_code; otherwise it is treated as a
                    // bad response.
                    if ((body != null) && (body.has("coupon_code"))) {
                        showCoupon(body.get("coupon_code").getAsString());
                    } else {
                        Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {

            Log.wtf(SIMPLE_NAME, "onFailure: ", t);

            if (isAdded()) {
                setLoading(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }
}
