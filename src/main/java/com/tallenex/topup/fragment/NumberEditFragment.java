/*
 * Edits a saved mobile number: the passed Mobile fills the name and number fields and an operator
 * spinner built from every stored operator. On save the number is checked in order for being
 * empty, well formed and having an operator. If the number changed, a record with the new number
 * and operator is looked up: a saved match stops the save, and an unsaved match is promoted in
 * place of the edited record. Otherwise the edited record is updated in place, and any successful
 * save closes the screen through onBackPressed.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.MobileDao;
import com.tallenex.topup.model.Operator;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 */
public class NumberEditFragment extends Fragment {

    public static final String TAG = NumberEditFragment.class.getSimpleName();

    private TextInputEditText nameInput;
    private TextInputEditText numberInput;
    private Spinner operatorSpinner;
    private Button saveButton;
    /**
     * Record being edited; only set when the fragment was created with newInstance arguments.
     */
    Mobile mobile;
    /**
     * Spinner positions index into this list, in the order loadAll returns.
     */
    List<Operator> operators;

    DaoSession daoSession;

    public static NumberEditFragment newInstance(Mobile mobile) {

        Bundle args = new Bundle();
        args.putParcelable(Mobile.class.getName(), Parcels.wrap(mobile));

        NumberEditFragment fragment = new NumberEditFragment();
        fragment.setArguments(args);

        return fragment;

    }

    public NumberEditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_numbers_new, container, false);

        nameInput = v.findViewById(R.id.new_number_name);
        numberInput = v.findViewById(R.id.new_number_num);
        operatorSpinner = v.findViewById(R.id.new_number_operator_spinner);

        saveButton = v.findViewById(R.id.new_number_save_btn);
        saveButton.setOnClickListener(new SaveClickListener());

        // Without arguments mobile stays null, and populateFields then fails on
        // mobile.getOperator(), so the fragment must be made through newInstance.
        if (getArguments() != null) {

            mobile = Parcels.unwrap(getArguments().getParcelable(Mobile.class.getName()));
            // The Parcel drops the session, and getOperator() needs one.
            mobile.__setDaoSession(MainApplication.getDaoSession());
        }

        daoSession = MainApplication.getDaoSession();
        operators = new ArrayList<>();

        return v;

    }

    @Override
    public void onStart() {

        super.onStart();

        // Runs on every start, so the fields are reloaded from the stored record each time and
        // typed but unsaved edits are replaced.
        populateFields();
    }

    private void populateFields() {

        operators = daoSession.getOperatorDao().loadAll();

        List<String> items = new ArrayList<>();
        items.clear();
        // Index of the mobile's operator in the spinner, 0 if none matches; with operator ids 3,
        // 7, 9 and a mobile on operator 7 it becomes 1.
        int selectedItem = 0;
        for (Operator operator : operators) {

            items.add(operator.getTitle());
            selectedItem = operator.getId().equals(mobile.getOperator().getId()) ? items.size() - 1
                    : selectedItem;
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(spinnerArrayAdapter);

        nameInput.setText(mobile.getName());
        numberInput.setText(mobile.getNumber());
        operatorSpinner.setSelection(selectedItem);
    }

    /**
     * Checks run in this order: an empty number sets error_no_number, a number whose decimal form
     * does not match Mobile.PUBLIC_REGEX sets error_wrong_number, and a spinner with no selection
     * (position -1) shows error_select_operator. Each failure moves focus to the field at fault.
     */
    private void saveMobile() {

        String num = numberInput.getText().toString();
        if (!TextUtils.isEmpty(num)) {

            if (Pattern.matches(Mobile.PUBLIC_REGEX, Mobile.toDecimal(num))) {

                numberInput.setError(null);
                if (operatorSpinner.getSelectedItemPosition() >= 0) {
                    // Both sides go through forServerNumber, so two spellings of the same number
                    // count as unchanged and skip the duplicate lookup.
                    if (!Mobile.forServerNumber(num).equals(Mobile.forServerNumber(mobile.getNumber())))//if number has been changed
                    {
                        // Matches on the number as typed together with the operator picked in the
                        // spinner, and takes at most one row.
                        Mobile existingMobile = daoSession.getMobileDao()
                                .queryBuilder()
                                .where(MobileDao.Properties.number.eq(num),
                                        MobileDao.Properties.operatorId
                                                .eq(operators.get(operatorSpinner
                                                        .getSelectedItemPosition())
                                                        .getId()))
                                .limit(1).unique();

                        if (existingMobile != null && existingMobile.getSaved()) {//duplicate number
                            Toast.makeText(getActivity(), R.string.error_edit_number_exists,
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else if (existingMobile != null && !existingMobile.getSaved()) {//temporary number exists
                            // The unsaved record becomes the saved one with the new name and
                            // operator, and the edited record is deleted, so one row remains for
                            // this number.
                            existingMobile.setName(nameInput.getText().toString());
                            existingMobile.setOperator(operators.get(operatorSpinner.getSelectedItemPosition()));
                            existingMobile.setSaved(true);
                            daoSession.getMobileDao().update(existingMobile);
                            daoSession.delete(mobile);
                            Toast.makeText(getContext(), getString(R.string.message_save_number),
                                    Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();
                            return;
                        }
                    }
                    // Reached when the number is unchanged or no other record matches it; the
                    // edited record is updated in place.
                    mobile.setNumber(num);
                    mobile.setOperator(operators.get(operatorSpinner.getSelectedItemPosition()));
                    mobile.setName(nameInput.getText().toString());
                    daoSession.getMobileDao().update(mobile);
                    Toast.makeText(getContext(), getString(R.string.message_save_number),
                            Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();

                } else {

                    Toast.makeText(getActivity(), R.string.error_select_operator, Toast.LENGTH_LONG)
                            .show();
                    operatorSpinner.requestFocus();
                }

            } else {

                numberInput.setError(getString(R.string.error_wrong_number));
                numberInput.requestFocus();
            }
        } else {

            numberInput.setError(getString(R.string.error_no_number));
            numberInput.requestFocus();
        }

    }


    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            saveMobile();
        }
    }

}
