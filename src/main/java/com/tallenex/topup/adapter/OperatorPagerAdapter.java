/*
 * Pages through operators, one OperatorItemFragment per operator, built from the listener, the
 * page position and the operator. As a FragmentStatePagerAdapter it keeps the saved state of pages
 * that leave the screen rather than the fragments, so getItem can be called again for a position
 * that was shown before.
 */
package com.tallenex.topup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tallenex.topup.callbacks.IntListener;
import com.tallenex.topup.fragment.OperatorItemFragment;
import com.tallenex.topup.model.Operator;

import java.util.List;

public class OperatorPagerAdapter extends FragmentStatePagerAdapter {
    private List<Operator> operators;
    private IntListener listener;

    public OperatorPagerAdapter(FragmentManager fragmentManager, IntListener listener, List<Operator> operators) {
        super(fragmentManager);
        this.operators = operators;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index is passed to the fragment together with its operator.
        return OperatorItemFragment.newInstance(listener, position, operators.get(position));
    }

    @Override
    public int getCount() {
        return operators.size();
    }
}
