/*
 * Pages through an operator's categories, one ChargeFragment per category, with the category title
 * as the page title. The constructor sorts the list returned by getCategories in place, by
 * descending sorting value, before the pager asks for anything. getItem, getCount and getPageTitle
 * all read the categories through operator.getCategories() each time they are called.
 */
package com.tallenex.topup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.tallenex.topup.fragment.ChargeFragment;
import com.tallenex.topup.model.Category;
import com.tallenex.topup.model.Operator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private List<Category> categories;
    private Operator operator;

    public CategoryPagerAdapter(FragmentManager fm, Operator operator) {
        super(fm);
        this.operator = operator;
        categories = this.operator.getCategories();
        // Categories with sorting values 1, 5 and 3 end up in the order 5, 3, 1.
        Collections.sort(categories, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSorting((Category) lhs, (Category) rhs);
            }

            public int compareSorting(Category lhs, Category rhs) {
                // rhs is passed first, so a larger sorting value comes earlier and the order is
                // descending.
                return Integer.compare(rhs.getSorting(), lhs.getSorting());
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return ChargeFragment.newInstance(operator.getCategories().get(position), operator);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return operator.getCategories().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return operator.getCategories().get(position).getTitle();
    }
}
