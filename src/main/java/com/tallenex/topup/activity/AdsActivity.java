package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.AvailableAdAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.AdListeners;
import com.tallenex.topup.fragment.InviteFragment;
import com.tallenex.topup.fragment.VoucherFragment;
import com.tallenex.topup.model.AppInfo;
import com.tallenex.topup.model.AvailableAd;
import com.tallenex.topup.model.RewardSource;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.CalligraphyWrapper;

import org.parceler.Parcels;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The quests: the ads of GET /api/ads/ in AvailableAdAdapter. An app-install ad is recorded in
 * APP_INFO as attempted and its URL opened; a voucher opens VoucherFragment over the list; an
 * invite ad opens InviteFragment in another AdsActivity whose intent carries the ad.
 */
public class AdsActivity extends AppCompatActivity implements AdListeners.AdListener {

    private Toolbar toolbar;
    private RecyclerView listView;
    private ProgressBar progressBar;
    private TextView emptyView;

    public static Intent createIntent(Context context) {
        return new Intent(context, AdsActivity.class);
    }

    public static Intent getNewIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        toolbar = findViewById(R.id.ads_toolbar);
        showToolbar();
        listView = findViewById(R.id.ads_list);
        progressBar = findViewById(R.id.ads_progress);
        emptyView = findViewById(R.id.ads_empty);

        // VoucherFragment sets its own toolbar; the list's comes back when it is closed.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    showToolbar();
            }
        });

        if (getIntent().hasExtra(AvailableAd.class.getName())) {
            listView.setVisibility(View.GONE);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.ads_content, new InviteFragment())
                        .commit();
            }
        } else {
            listView.setLayoutManager(new LinearLayoutManager(this));
            loadAds();
        }
    }

    private void showToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadAds() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createService(ApiService.class).getAvailableAds(UserSession.getToken()).enqueue(new AdsCallback());
    }

    private void showAds(List<AvailableAd> ads) {
        emptyView.setVisibility(ads.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new AvailableAdAdapter(ads, this));
    }

    @Override
    public void onAdSelected(AvailableAd ad) {
        if (ad.getAdMode() == RewardSource.VOUCHER) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ads_container, VoucherFragment.newInstance(ad), VoucherFragment.FULL_NAME)
                    .addToBackStack(VoucherFragment.FULL_NAME)
                    .commit();
        } else if (ad.getAdMode() == RewardSource.InviteFriends) {
            startActivity(createIntent(this).putExtra(AvailableAd.class.getName(), Parcels.wrap(ad)));
        } else if (ad.getAdMode() == RewardSource.Apk && ad.isApk()) {
            // PackageInteractionsService credits the quest once this package is installed.
            MainApplication.getDaoSession().getAppInfoDao().insert(new AppInfo(null, ad.getId(), null,
                    ad.getPackageName(), ad.getVersionCode(), AppInfo.Status.ATTEMPTED));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }

    private class AdsCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            progressBar.setVisibility(View.GONE);
            try {
                if (!response.isSuccessful())
                    throw new IllegalStateException("status " + response.code());
                // The raw body also carries LAST_CHANGE, which PackageInteractionsService reads.
                JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
                List<AvailableAd> ads = new Gson().fromJson(body.get("ads"), new TypeToken<List<AvailableAd>>() {
                }.getType());
                showAds(ads);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AdsActivity.this, R.string.error_response, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(AdsActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }
}
