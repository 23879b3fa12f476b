/*
 * Lists the phone numbers flagged as saved in the local database, or shows a hint when there are
 * none. Each start reloads the rows and builds a new adapter, which reports edit and delete
 * actions back through the listener interface. Adding and editing both replace fragment_container
 * with a form fragment on the back stack. Deleting removes the number and its shortcuts, then
 * refreshes the list in place.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.NumberAdapter;
import com.tallenex.topup.callbacks.MobileListeners;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.MobileDao;
import com.tallenex.topup.model.ShortcutDao;

import java.util.ArrayList;
import java.util.List;

public class NumbersFragment extends Fragment implements MobileListeners.MobileActionListener {
    public static final String TAG = NumbersFragment.class.getSimpleName();

    RecyclerView numbersList;
    NumberAdapter adapter;
    FloatingActionButton addButton;
    TextView hintView;

    DaoSession daoSession;
    /**
     * Replaced by each loadMobiles call, so the adapter must be handed the new list after a
     * reload.
     */
    List<Mobile> mobiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numbers, container, false);

        hintView = view.findViewById(R.id.numbers_hint);
        addButton = view.findViewById(R.id.numbers_fab);
        addButton.setOnClickListener(new AddClickListener());
        numbersList = view.findViewById(R.id.numbers_list);
        numbersList.setItemAnimator(new DefaultItemAnimator());

        daoSession = MainApplication.getDaoSession();
        mobiles = new ArrayList<>();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows must load before updateEmptyView counts them and before the adapter is built from
        // them. A fresh adapter on each start shows changes made in the add or edit form.
        loadMobiles();
        updateEmptyView();
        adapter = new NumberAdapter(getActivity(), mobiles, this);
        numbersList.setAdapter(adapter);
        numbersList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void updateEmptyView() {
        // Zero rows hide the list and show the hint, and any row does the reverse.
        if (mobiles.size() == 0) {
            numbersList.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            numbersList.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }

    private void loadMobiles() {
        MobileDao mobileDao = daoSession.getMobileDao();

        // Only rows flagged saved are listed. Unsaved rows stay in the table, where
        // NewNumberFragment can later reuse them.
        mobiles = mobileDao.queryBuilder()
                .where(MobileDao.Properties.saved.eq(true))
                .list();
    }

    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Back pops this transaction, and this fragment's onStart then reloads the list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new NewNumberFragment() )
                    .addToBackStack(null)
                    .commit();
        }
    }


    @Override
    public void onMobileEdit(Mobile mobile) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, NumberEditFragment.newInstance(mobile))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onMobileDeleted(final Long id) {
        // The number row is removed by primary key, and the shortcuts that reference it are
        // removed next.
        daoSession.getMobileDao().deleteByKey(id);

        // Remove shortcuts that point to the deleted number
        daoSession.getShortcutDao().queryBuilder()
                .where(ShortcutDao.Properties.mobileId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // A fresh query replaces the adapter's list, and the empty view is checked again in case
        // the last row was deleted.
        loadMobiles();
        adapter.setMobiles(mobiles);
        updateEmptyView();
    }
}
