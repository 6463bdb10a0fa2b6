/*
 * Shows a home screen whose main button, about a second after the activity is created, appears in
 * a disabled out-of-range state with the not-connected icon. Views are bound in onViewCreated and
 * released in onDestroyView. The icon drawable is loaded once in onCreate, and the permission time
 * container is hidden as soon as the activity exists.
 */
package com.dravilia.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.R;

import timber.log.Timber;

public class PseudoDraviliaHomeFragment extends Fragment {

    @BindView(R.id.button)
    View buttonView;

    @BindView(R.id.permission_time_container)
    View permissionTimeView;

    private Drawable notConnectedIcon;
    private Unbinder unbinder;
    private Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // INVISIBLE hides the container but keeps its space in the layout.
        permissionTimeView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isDetached guards against the fragment leaving its activity during the
                // one-second wait. showOutOfRangeButton also checks buttonView, which unbind sets
                // to null once the view is destroyed.
                if (!isDetached()) {
                    showOutOfRangeButton();
                }
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached in onCreate, so getActivity supplies the theme used to
        // resolve the drawable.
        notConnectedIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.home_ico_notconnect, getActivity().getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dravilia_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    private void showOutOfRangeButton() {
        Timber.tag("Dravilia").d("setButtonForOutOfRange() called.");
        if (buttonView == null) {
            return;
        }
        applyButtonStyle(buttonView, R.string.description_for_out_of_range, notConnectedIcon);
        buttonView.setVisibility(View.VISIBLE);
        // Disabled so that the button shows this state without responding to taps.
        buttonView.setEnabled(false);
    }

    private static void applyButtonStyle(View buttonView, int contentDescription, Drawable background) {
        buttonView.setContentDescription(buttonView.getContext().getString(contentDescription));
        buttonView.setBackground(background);
    }

}
