/*
 * Shows the second confirmation step: an image that slides left after a delay, and a next button
 * that reports to the host activity through Callback with lockId 0. onResume posts moveRunnable on
 * a Handler one second later if the image still has a positive left margin. The runnable plays a
 * three-second translate animation and, when it ends, zeros the margin so the image stays where it
 * was drawn. onPause removes any pending runnable, and the callback is set in onAttach and cleared
 * in onDetach.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.R;

public class SetupConfirm2Fragment extends Fragment {

    public interface Callback {
        void onNext(SetupConfirm2Fragment fragment, int lockId);
    }

    private Unbinder unbinder;
    private Callback callback;
    /**
     * A Handler built with no looper argument uses the looper of the thread that creates the
     * fragment, and moveRunnable runs on that looper.
     */
    private Handler handler = new Handler();

    public static SetupConfirm2Fragment newInstance() {
        Bundle args = new Bundle();
        SetupConfirm2Fragment fragment = new SetupConfirm2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateView by the binding and nulled again in onDestroyView.
     */
    @BindView(R.id.setup_put_dravilia)
    ImageView draviliaImageView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement Callback.
        this.callback = (Callback) activity;
        activity.setTitle(R.string.confirm2_title);
    }

    @OnClick(R.id.button_next)
    void onClickNext() {
        // lockId is always 0 from this step.
        if (callback != null) callback.onNext(this, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_confirm2, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending slide. onPause comes before onDestroyView, so the runnable never runs
        // after draviliaImageView is unbound.
        handler.removeCallbacks(moveRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slide the image into place only if it has not been moved yet
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) draviliaImageView.getLayoutParams();
        // Once an animation has ended, the margin is 0, so a later onResume does not replay the
        // slide; a layout that starts at zero margin never slides.
        if (layoutParams.leftMargin > 0) {
            // Removing first keeps repeated onResume calls from queueing two slides.
            handler.removeCallbacks(moveRunnable);
            handler.postDelayed(moveRunnable, 1000);
        }
    }

    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // getDimension returns pixels for the current display; for example, 100 px moves the
            // image from its laid-out x to x minus 100 over 3000 ms.
            float moveX = getResources().getDimension(R.dimen.dravilia_move_x);
            // The arguments are fromX, toX, fromY and toY, each a pixel offset from the view's
            // layout position; only X changes.
            TranslateAnimation animation = new TranslateAnimation(
                    0.0f, -moveX,
                    0.0f, 0.0f);
            animation.setDuration(3000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) draviliaImageView.getLayoutParams();
                    // The animation only shifts drawing, not layout, so the margin is zeroed to
                    // keep the image where it ended. The two positions match only when
                    // dravilia_move_x equals the starting left margin.
                    layoutParams.leftMargin = 0;
                    draviliaImageView.setLayoutParams(layoutParams);
                    // Detaches the finished animation from the view now that the margin holds the
                    // final position.
                    draviliaImageView.setAnimation(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Runs on the handler's thread. The view is still bound, because onPause removes the
            // runnable before onDestroyView.
            draviliaImageView.startAnimation(animation);
        }
    };
}
