/*
 * Lists the charge packages of one category for one operator and passes the package the user picks
 * to the hosting activity. The category and operator arrive as Parceler-wrapped arguments, are
 * unwrapped and sorted in onCreate, and onCreateView builds one of two views: an expandable card
 * per sub-category, each with its own SubCategoryPackageAdapter, or a single list or grid driven
 * by CategoryPackageAdapter. Adapter picks come back through onChargeResult or
 * onSubCategoryChargeResult and all end in notifyPackageSelected. When the category allows a
 * custom amount, typed digits become a package with id 1 that follows the same path.
 */
package com.tallenex.topup.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.CategoryPackageAdapter;
import com.tallenex.topup.adapter.SubCategoryPackageAdapter;
import com.tallenex.topup.callbacks.ChargeListeners;
import com.tallenex.topup.model.Category;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.utility.UiUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChargeFragment extends Fragment implements ChargeListeners, ChargeListeners.SubCategoryChargeListener {

    public static final String TAG = ChargeFragment.class.getSimpleName();

    /**
     * Kept after onCreateView so the root list can be looked up later in showCategoryPackages.
     */
    View rootView;
    /**
     * Kept so showSubCategories can inflate one card per sub-category into chargeListContainer.
     */
    LayoutInflater inflater;

    Category category;
    Operator operator;
    ChargeListeners listener;
    LinearLayout chargeListContainer;
    TextView titleView;
    List<RecyclerView> categoryLists;
    RelativeLayout customLayout;
    EditText customInput;
    /**
     * One adapter per sub-category card, added in card order, so position i matches the index that
     * card's adapter reports back.
     */
    List<SubCategoryPackageAdapter> categoryAdapters;
    /**
     * Only set when the category has no sub-categories but has packages; stays null on the card
     * path.
     */
    CategoryPackageAdapter rootAdapter;

    /**
     * Both objects are stored under their class names, which are the same keys onCreate reads
     * back.
     */
    public static ChargeFragment newInstance(Category category, Operator operator) {
        ChargeFragment fragment = new ChargeFragment();
        Bundle args = new Bundle();
        args.putParcelable(Category.class.getName(), Parcels.wrap(category));
        args.putParcelable(Operator.class.getName(), Parcels.wrap(operator));
        fragment.setArguments(args);
        return fragment;
    }

    public ChargeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = Parcels.unwrap(getArguments().getParcelable(Category.class.getName()));
            operator = Parcels.unwrap(getArguments().getParcelable(Operator.class.getName()));
            // The app's DAO session is attached to the unwrapped category before sortCategories
            // and onCreateView read its sub-categories and packages.
            category.__setDaoSession(MainApplication.getDaoSession());
            sortCategories();
        }
    }

    /**
     * Sorts sub-categories and packages in place, ascending by getSorting, so later reads see that
     * order (sorting values 3, 1, 2 become 1, 2, 3). Null or empty lists are skipped.
     * Integer.compare gives the order without the overflow a subtraction of two ints could hit.
     */
    private void sortCategories() {

        if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
            Collections.sort(category.getSubCategories(), new Comparator() {
                @Override
                public int compare(Object subCat1, Object subCat2) {
                    return compareCategories((Category) subCat1, (Category) subCat2);
                }

                public int compareCategories(Category compareSubCat1, Category compareSubCat2) {
                    return Integer.compare(compareSubCat1.getSorting(), compareSubCat2.getSorting());
                }
            });
        }

        if (category.getChargePackages() != null && category.getChargePackages().size() > 0) {
            Collections.sort(category.getChargePackages(), new Comparator() {
                @Override
                public int compare(Object pkg1, Object pkg2) {
                    return compareChargePackages((ChargePackage) pkg1, (ChargePackage) pkg2);
                }

                public int compareChargePackages(ChargePackage comparePkg1, ChargePackage comparePkg2) {
                    return Integer.compare(comparePkg1.getSorting(), comparePkg2.getSorting());
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ChargeListeners, or this cast throws ClassCastException.
        listener = (ChargeListeners) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_buy_charge, container, false);

        chargeListContainer = rootView.findViewById(R.id.buy_charge_list_container);
        titleView = rootView.findViewById(R.id.buy_charge_title);
        customLayout = rootView.findViewById(R.id.buy_charge_custom_layout);
        customInput = rootView.findViewById(R.id.buy_charge_custom_input);
        // Hides the keyboard on the IME Done action; returning false leaves the default editor
        // action handling in place.
        customInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UiUtils.hideKeyboardFromActivity(getActivity());
                }
                return false;
            }
        });

        // Animates the container's size as cards open and close; getLayoutTransition() is only
        // non-null when the layout enables layout transitions.
        chargeListContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // The watcher is attached only for custom-pay categories, so the custom field reports
        // nothing otherwise.
        if (category.getFlagCustomPay()) {
            customInput.addTextChangedListener(new CustomAmountWatcher());
        }

        // Sub-categories take precedence; root packages are shown only when there are none, and if
        // both lists are empty nothing is listed.
        if (category.getSubCategories() != null && category.getSubCategories().size() != 0) {
            showSubCategories(category.getSubCategories());
        } else if (category.getChargePackages() != null && category.getChargePackages().size() != 0) {
            showCategoryPackages(category);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, with its category and adapters, across configuration changes of the
        // activity.
        setRetainInstance(true);
    }

    /**
     * Runs on every start, so the title and custom field follow the category each time; for
     * non-custom categories any leftover text is cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        titleView.setText(category.getHeaderTitle());
        if (category.getFlagCustomPay()) {
            customLayout.setVisibility(View.VISIBLE);
            customInput.setHint(category.getCustomPayTitle());
        } else {
            customLayout.setVisibility(View.GONE);
            customInput.setText("");
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Clears the selection in whichever adapters exist; only one of rootAdapter or
     * categoryAdapters is built, hence the null checks.
     */
    public void resetSelection() {

        if (rootAdapter != null)
            rootAdapter.resetSelection();

        if (categoryAdapters != null) {
            for (SubCategoryPackageAdapter adapter : categoryAdapters) {
                adapter.resetSelection();
            }
        }
    }

    private void showSubCategories(List<Category> subCategories) {

        // Both lists are rebuilt here, so a new view does not keep adapters from an earlier one.
        categoryAdapters = new ArrayList<>();
        categoryLists = new ArrayList<>();
        for (final Category subCategory : subCategories) {

            CardView cardView = (CardView) inflater.inflate(R.layout.item_sub_category_list,
                    chargeListContainer, false);

            TextView titleText = cardView.findViewById(R.id.charge_category_title);
            ImageView expandIcon = cardView.findViewById(R.id.charge_category_expand);
            RecyclerView listView = cardView.findViewById(R.id.charge_category_list);

            cardView.setCardBackgroundColor(operator.getColorPrimaryInt());
            titleText.setTextColor(operator.getTextPrimaryInt());

            // The icon drawable is wrapped through DrawableCompat so the tint also applies on
            // older API levels, then set back on the view.
            Drawable icon = expandIcon.getDrawable();
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, operator.getTextPrimaryInt());
            expandIcon.setImageDrawable(icon);

            // Lets each card animate its own height when its list is shown or hidden; like the
            // container, this needs a layout transition on the card.
            cardView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

            titleText.setText(subCategory.getTitle());

            // The same listener on the title and the icon, so tapping either one toggles the same
            // list.
            CategoryToggleListener toggleListener = new CategoryToggleListener(listView, expandIcon);
            titleText.setOnClickListener(toggleListener);
            expandIcon.setOnClickListener(toggleListener);

            // Orders each sub-category's packages ascending by getSorting before its adapter reads
            // them.
            Collections.sort(subCategory.getChargePackages(), new Comparator() {
                @Override
                public int compare(Object pkg1, Object pkg2) {
                    return compareChargePackages((ChargePackage) pkg1,
                            (ChargePackage) pkg2);
                }

                public int compareChargePackages(ChargePackage comparePkg1,
                                                 ChargePackage comparePkg2) {
                    return Integer.compare(comparePkg1.getSorting(), comparePkg2.getSorting());
                }
            });

            // The card's index, taken from lastIndexOf, goes to the adapter and comes back as the
            // index in onSubCategoryChargeResult. It matches the position in categoryAdapters
            // because both are filled in the same order.
            SubCategoryPackageAdapter adapter = new SubCategoryPackageAdapter(this,
                    subCategory, subCategories.lastIndexOf(subCategory));

            listView.setAdapter(adapter);
            categoryAdapters.add(adapter);
            // The inner list does not scroll on its own, so the cards scroll together inside the
            // outer container.
            listView.setNestedScrollingEnabled(false);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));

            categoryLists.add(listView);

            chargeListContainer.addView(cardView);
        }
    }

    /**
     * A column count of zero or below falls back to 1. A value above 1 gives a grid, for example 3
     * gives three spans per row. Exactly 1 gives a plain vertical list. The adapter also receives
     * the operator's primary and text colors.
     */
    private void showCategoryPackages(Category category) {

        int columns_num = category.getColumnsNum();
        if (columns_num <= 0)
            columns_num = 1;

        RecyclerView listView = rootView.findViewById(R.id.charge_root_category_list);

        rootAdapter = new CategoryPackageAdapter(this, category, operator.getColorPrimaryInt(),
                operator.getTextPrimaryInt());
        // The root list is shown only on this path; the sub-category path leaves it as the layout
        // defines it.
        listView.setVisibility(View.VISIBLE);

        if (columns_num > 1) {
            listView.setLayoutManager(new GridLayoutManager(getContext(), columns_num));
        } else {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(rootAdapter);
    }


    @Override
    public void onChargeResult(ChargePackage chargePackage, boolean isWow, String wowTitle) {
        notifyPackageSelected(chargePackage, isWow, wowTitle);
    }

    @Override
    public void onSubCategoryChargeResult(int index, ChargePackage chargePackage, boolean isWow, String wowTitle) {
        for (int i = 0; i < categoryAdapters.size(); i++) {

            if (i != index)
                categoryAdapters.get(i).resetSelection();
        }

        notifyPackageSelected(chargePackage, isWow, wowTitle);
    }

    /**
     * Id 1 marks the custom-amount package from CustomAmountWatcher. Picking any real package
     * empties the custom field, and if the watcher is attached that setText fires it synchronously
     * with fewer than 3 characters. The activity therefore first gets null and then the real
     * package. A null package leaves the field as it is.
     */
    private void notifyPackageSelected(ChargePackage chargePackage, boolean isWow, String wowTitle) {

        if (chargePackage != null && chargePackage.getId() != 1)
            customInput.setText("");

        ((ChargeListeners) getActivity()).onChargeResult(chargePackage, isWow, wowTitle);
    }


    /**
     * Shows or hides one card's package list and turns its arrow half a turn around the arrow's
     * center.
     */
    private class CategoryToggleListener implements View.OnClickListener {

        RecyclerView list;
        ImageView arrow;

        CategoryToggleListener(RecyclerView list, ImageView arrow) {
            this.list = list;
            this.arrow = arrow;
        }

        @Override
        public void onClick(View v) {

            // Going from closed to open rotates the arrow from 0 to 180 degrees, and going from
            // open to closed rotates it from 180 to 360. setFillAfter keeps the arrow at the end
            // angle once the 250 ms animation finishes.
            boolean isOpen = list.getVisibility() == View.VISIBLE;
            list.setVisibility(isOpen ? View.GONE : View.VISIBLE);

            //================ start animation ===================//

            float start = isOpen ? 180 : 0;
            float end = start + 180;

            RotateAnimation rotation = new RotateAnimation(
                    start,
                    end,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            rotation.setDuration(250);
            rotation.setFillAfter(true);

            arrow.setAnimation(rotation);
            arrow.animate();
        }
    }


    /**
     * Turns the custom field's text into a package on every change.
     */
    private class CustomAmountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // With more than 2 characters, such as "5000", this builds a package with id 1, price
            // 5000 and title "5000" plus the custom suffix, using the category's wow flag. With 0
            // to 2 characters it sends null to clear the selection. Integer.valueOf throws
            // NumberFormatException if the text is not a plain int.
            String input = customInput.getText().toString();
            if (!TextUtils.isEmpty(input) && input.length() > 2) {
                ChargePackage pkg = new ChargePackage();
                pkg.setId((long) 1);
                pkg.setPrice(Integer.valueOf(customInput.getText().toString()));
                pkg.setTitle(input + getString(R.string.title_custom_charge_package_title));

                onChargeResult(pkg, category.getWow(), category.getWowTitle());
            } else {
                onChargeResult(null, false, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
