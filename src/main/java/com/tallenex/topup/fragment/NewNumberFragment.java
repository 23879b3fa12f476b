/*
 * Form that saves a phone number with a name and an operator picked from operators stored locally.
 * Each start reads the operators from the database and fills the spinner with their titles in the
 * same order, so a spinner position indexes straight into the operators list. On save the number
 * is validated and then matched against stored rows with the same number and operator. A match
 * already marked saved is refused, an unsaved match is marked saved under the new name, and
 * otherwise a new row is inserted. Any successful save closes the form.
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

import java.util.ArrayList;
import java.util.List;

public class NewNumberFragment extends Fragment {
    public static final String TAG = NewNumberFragment.class.getSimpleName();

    /**
     * Replaced on each loadOperators call and kept in the same order as the spinner entries.
     */
    List<Operator> operators;
    private TextInputEditText nameInput, numberInput;
    private Spinner operatorSpinner;
    private Button saveButton;

    DaoSession daoSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numbers_new, container, false);

        nameInput = view.findViewById(R.id.new_number_name);
        numberInput = view.findViewById(R.id.new_number_num);
        operatorSpinner = view.findViewById(R.id.new_number_operator_spinner);
        saveButton = view.findViewById(R.id.new_number_save_btn);

        saveButton.setOnClickListener(new SaveClickListener());

        daoSession = MainApplication.getDaoSession();
        operators = new ArrayList<>();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start, so the spinner reflects the database whenever the fragment
        // becomes visible.
        loadOperators();
    }

    private void loadOperators() {
        operators = daoSession.getOperatorDao().loadAll();

        List<String> operatorList = new ArrayList<>();
        operatorList.clear();
        // Titles are added in list order, so spinner position i corresponds to operators.get(i).
        for (Operator operator : operators) {
            operatorList.add(operator.getTitle());
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, operatorList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(spinnerArrayAdapter);
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            saveNumber();
        }
    }

    private void saveNumber() {
        String number = numberInput.getText().toString();

        // An empty field is reported first, so the format check below never sees an empty string.
        if (TextUtils.isEmpty(number)) {
            numberInput.setError(getString(R.string.error_no_number));
            numberInput.requestFocus();
        } else if (!Mobile.toDecimal(number).matches(Mobile.PUBLIC_REGEX)) {
            numberInput.setError(getString(R.string.error_wrong_number));
            numberInput.requestFocus();
        } else {
            numberInput.setError(null);

            MobileDao mobileDao = daoSession.getMobileDao();
            Mobile mobile = new Mobile();
            mobile.setName(nameInput.getText().toString());
            mobile.setNumber(numberInput.getText().toString());
            mobile.setSaved(true);

            // The spinner returns a negative position when it holds no items, for example when no
            // operators are stored, so saving stops here before the list is indexed.
            if (operatorSpinner.getSelectedItemPosition() < 0) {
                Toast.makeText(getActivity(), R.string.error_select_operator, Toast.LENGTH_LONG).show();
                operatorSpinner.requestFocus();
                return;
            }
            mobile.setOperator( operators.get(operatorSpinner.getSelectedItemPosition()) );

            // Look for an existing entry with the same number and operator
            Mobile existingMobile = mobileDao.queryBuilder()
                    .where(MobileDao.Properties.number.eq(mobile.getNumber()),
                            MobileDao.Properties.operatorId.eq(mobile.getOperator().getId()))
                    .limit(1)
                    .unique();

            // An existing saved row with the same number and operator counts as a duplicate, and
            // the form stays open.
            if (existingMobile != null && existingMobile.getSaved()) {
                Toast.makeText(getActivity(), R.string.error_edit_number_exists, Toast.LENGTH_SHORT).show();
            } else {
                // An unsaved row is reused by setting its saved flag and replacing its name, so no
                // second row with the same number and operator is created.
                if (existingMobile != null && !existingMobile.getSaved()) {
                    existingMobile.setSaved(true);
                    existingMobile.setName(nameInput.getText().toString());
                    mobileDao.update(existingMobile);
                } else {
                    mobileDao.insert(mobile);
                }
                Toast.makeText(getContext(), getString(R.string.message_save_number), Toast.LENGTH_LONG).show();
                // Closes the form the same way the Back key would.
                getActivity().onBackPressed();
            }
        }
    }

}
