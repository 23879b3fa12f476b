/*
 * Renders one operator as a clickable coloured card, using an operator and a position passed in
 * the arguments bundle. Clicking reports the position to the MainFragment found by tag in the
 * activity's fragment manager. The card takes the operator's primary colour, but a few operator
 * ids held by SpecialOperators get their own icon, and one of them also gets a white card with the
 * app logo.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tallenex.topup.MainFragment;
import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.IntListener;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.model.SpecialOperators;

import org.parceler.Parcels;

public class OperatorItemFragment extends Fragment {
    public static final String TAG = OperatorItemFragment.class.getSimpleName();

    private IntListener listener;

    int position;
    private Operator operator;

    ImageButton platformImage;
    private CardView platformLayout;

    /**
     * Parceler wraps the operator so it fits in the bundle, and onCreateView reads the operator
     * and position back.
     */
    public static OperatorItemFragment newInstance(IntListener listener, int position, Operator operator) {
        OperatorItemFragment fragment = new OperatorItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(Operator.class.getName(), Parcels.wrap(operator));
        args.putInt("key_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up by tag in the activity's fragment manager. If no fragment has that tag, or it
        // is not a MainFragment, listener stays null.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.CLASS_NAME);

        if (fragment != null && fragment instanceof MainFragment) {
            listener = (MainFragment) fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_operator, container, false);

        platformLayout = view.findViewById(R.id.item_platform_layout);
        platformImage = view.findViewById(R.id.item_platform_image);

        // When the operator unwraps to null, no click handler is set and the card keeps its layout
        // defaults.
        operator = Parcels.unwrap( getArguments().getParcelable(Operator.class.getName()) );
        position = getArguments().getInt("key_position");
        if (operator != null) {
            platformImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position from the arguments tells the listener which card was tapped.
                    listener.onCount(position);
                }
            });
            bindOperator();
        }
        return view;
    }

    void bindOperator() {
        if (operator != null) {
            // The primary colour is applied first, and the branch below may override it.
            platformLayout.setCardBackgroundColor(operator.getColorPrimaryInt());

            Long operatorId = operator.getId();
            // The ids are boxed Longs, so equals compares values, while == would compare
            // references outside the small cached range. An id that matches none of these keeps
            // the layout's image.
            if (operatorId.equals(SpecialOperators.getInstance().fastOperator.getId())) {
                // This is the only branch that changes the background and the scale type. The
                // others keep the operator colour and change only the icon.
                platformLayout.setCardBackgroundColor(getResources().getColor(android.R.color.white));
                platformImage.setScaleType(ImageView.ScaleType.FIT_XY);
                platformImage.setImageResource(R.drawable.ic_logo);
            } else if (operatorId.equals(SpecialOperators.getInstance().giftCodeOperator.getId())) {
                platformImage.setImageResource(R.drawable.ic_card_giftcard_white_36px);
            } else if (operatorId.equals(SpecialOperators.getInstance().lotteryOperator.getId())) {
                platformImage.setImageResource(R.drawable.ic_store);
            } else if (operatorId.equals(SpecialOperators.getInstance().pointsOperator.getId())) {
                platformImage.setImageResource(R.drawable.ic_point_white);
            } else if (operatorId.equals(SpecialOperators.getInstance().prizesOperator.getId())) {
                platformImage.setImageResource(R.drawable.ic_points);
            }
        }
    }

}
