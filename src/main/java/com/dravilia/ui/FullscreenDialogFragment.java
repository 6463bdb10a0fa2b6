/*
 * Builds and shows full-screen modal dialogs for progress and messages, driven entirely by the
 * arguments Bundle. Each factory stores a numeric content_type with its payload, and
 * onCreateDialog switches on that code to pick a layout and fill it in. The show methods register
 * dialogs under one of two tags: ".Progress" for plain progress and message, ".Progress2" for the
 * variants with numbers. Callers later reach the live dialog by tag, through updateNumbers to
 * rewrite the counters or dismissProgress to close both kinds. The target fragment, if any, is
 * told when the dialog goes away.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravilia.R;

public class FullscreenDialogFragment extends DialogFragment {

    /**
     * Content type 5: progress layout with two counters.
     */
    public static FullscreenDialogFragment newProgressWithNumbers(boolean cancelable, int number1, int number2) {
        final Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putInt("content_type", 5);
        args.putInt("number1", number1);
        args.putInt("number2", number2);

        final FullscreenDialogFragment f = new FullscreenDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Content type 4: bare progress layout with no text.
     */
    public static FullscreenDialogFragment newProgress(boolean cancelable) {
        final Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putInt("content_type", 4);

        final FullscreenDialogFragment f = new FullscreenDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Content type 6. The text is shown in the progress-with-message layout, not the plain message
     * layout used by type 2.
     */
    public static FullscreenDialogFragment newMessage(boolean cancelable, String text) {
        final Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putInt("content_type", 6);
        args.putString("text", text);

        final FullscreenDialogFragment f = new FullscreenDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Content type 7: counters plus text in the cancel-style progress layout.
     */
    private static FullscreenDialogFragment newProgressMessageWithNumbers(boolean cancelable, int number1, int number2, String text) {
        final Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putInt("content_type", 7);
        args.putInt("number1", number1);
        args.putInt("number2", number2);
        args.putString("text", text);

        final FullscreenDialogFragment f = new FullscreenDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * An existing fragment under the tag is returned unchanged, keeping its original cancelable
     * flag, so repeated calls never stack dialogs.
     */
    public static FullscreenDialogFragment showProgress(boolean cancelable, FragmentManager fm) {
        FullscreenDialogFragment f = (FullscreenDialogFragment) fm.findFragmentByTag("FullscreenDialogFragment.Progress");
        if (f != null) return f;

        f = newProgress(cancelable);
        f.show(fm, "FullscreenDialogFragment.Progress");
        return f;
    }

    public static FullscreenDialogFragment showProgressWithNumbers(boolean cancelable, int number1, int number2, FragmentManager fm) {
        FullscreenDialogFragment f = (FullscreenDialogFragment) fm.findFragmentByTag("FullscreenDialogFragment.Progress2");
        if (f != null) return f;

        f = newProgressWithNumbers(cancelable, number1, number2);
        f.show(fm, "FullscreenDialogFragment.Progress2");
        return f;
    }

    /**
     * Shares the ".Progress" tag with showProgress, so if a bare progress dialog is up, it is
     * returned and the given text is never shown.
     */
    public static FullscreenDialogFragment showProgressMessage(boolean cancelable, String text, FragmentManager fm) {
        FullscreenDialogFragment f = (FullscreenDialogFragment) fm.findFragmentByTag("FullscreenDialogFragment.Progress");
        if (f != null) return f;

        f = newMessage(cancelable, text);
        f.show(fm, "FullscreenDialogFragment.Progress");
        return f;
    }

    /**
     * Shares ".Progress2" with showProgressWithNumbers, so an existing dialog keeps its old
     * numbers and text; use updateNumbers to change the counters.
     */
    public static FullscreenDialogFragment showProgressMessageWithNumbers(boolean cancelable, int number1, int number2, String text, FragmentManager fm) {
        FullscreenDialogFragment f = (FullscreenDialogFragment) fm.findFragmentByTag("FullscreenDialogFragment.Progress2");
        if (f != null) return f;

        f = newProgressMessageWithNumbers(cancelable, number1, number2, text);
        f.show(fm, "FullscreenDialogFragment.Progress2");
        return f;
    }

    public static void updateNumbers(int number1, int number2, FragmentManager fm) {
        if (fm == null) return;

        try {
            // Flushes a just-committed show() so the tag lookup below can find it. Failures are
            // swallowed and the lookup still runs.
            fm.executePendingTransactions();
        } catch (IllegalStateException | NullPointerException ignored) {
        }
        final Fragment fragment = fm.findFragmentByTag("FullscreenDialogFragment.Progress2");
        if (fragment == null) return;
        if (fragment instanceof FullscreenDialogFragment) {
            final FullscreenDialogFragment f = (FullscreenDialogFragment) fragment;
            // getDialog() may be null before creation or after dismissal; setNumberTexts then does
            // nothing.
            setNumberTexts(f.getDialog(), number1, number2);
        }
    }

    private static void setNumberTexts(Dialog dialog, int number1, int number2) {
        if (dialog == null) return;
        TextView number1Text = (TextView) dialog.findViewById(R.id.number1Text);
        TextView number2Text = (TextView) dialog.findViewById(R.id.number2Text);
        if (number1Text != null) {
            // "%1$,3d" adds default-locale grouping and pads to at least three characters: 1234
            // becomes "1,234" in an English locale, and 7 becomes "  7".
            number1Text.setText(String.format("%1$,3d", number1));
        }
        if (number2Text != null) {
            number2Text.setText(String.format("%1$,3d", number2));
        }
    }

    /**
     * Closes whichever of the two tagged dialogs exist. Dismissal errors are ignored, such as the
     * IllegalStateException from committing after the host saved its state.
     */
    public static void dismissProgress(FragmentManager fm) {
        if (fm == null) return;

        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException | NullPointerException ignored) {
        }
        Fragment fragment = fm.findFragmentByTag("FullscreenDialogFragment.Progress");
        if (fragment != null) {
            try {
                ((FullscreenDialogFragment) fragment).dismiss();
            } catch (IllegalStateException | NullPointerException ignored) {
            }
        }
        fragment = fm.findFragmentByTag("FullscreenDialogFragment.Progress2");
        if (fragment != null) {
            try {
                ((FullscreenDialogFragment) fragment).dismiss();
            } catch (IllegalStateException | NullPointerException ignored) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every factory here sets "cancelable", so the arguments are expected to be present.
        boolean cancelable = getArguments().getBoolean("cancelable");
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final FragmentActivity activity = getActivity();
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_FullscreenDialog);

        // Types 0 to 3 read "resource_id" or "text" from the arguments. For a code with no case,
        // no content view is set before the container lookup below.
        int contentType = args.getInt("content_type");

        int resId;
        String text;
        switch (contentType) {
            case 0: {
                resId = args.getInt("resource_id");
                dialog.setContentView(R.layout.dialog_fullscreen_message);
                final ViewGroup container = (ViewGroup) dialog.findViewById(R.id.container);
                container.removeAllViews();
                LayoutInflater.from(activity).inflate(resId, container);
            }
            break;
            case 1: {
                resId = args.getInt("resource_id");
                dialog.setContentView(R.layout.dialog_fullscreen_message);
                final TextView textView = (TextView) dialog.findViewById(R.id.text);
                textView.setText(resId);
            }
            break;
            case 2: {
                text = args.getString("text");
                dialog.setContentView(R.layout.dialog_fullscreen_message);
                final TextView textView = (TextView) dialog.findViewById(R.id.text);
                textView.setText(text);
            }
            break;
            case 3: {
                resId = args.getInt("resource_id");
                dialog.setContentView(R.layout.dialog_fullscreen_image);
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
                imageView.setImageResource(resId);
            }
            break;
            case 4: {
                dialog.setContentView(R.layout.dialog_fullscreen_progress);
            }
            break;
            case 5: {
                dialog.setContentView(R.layout.dialog_fullscreen_progress2);
                int number1 = args.getInt("number1");
                int number2 = args.getInt("number2");
                setNumberTexts(dialog, number1, number2);
            }
            break;
            case 6: {
                text = args.getString("text");
                dialog.setContentView(R.layout.dialog_fullscreen_progress_message);
                final TextView textView = (TextView) dialog.findViewById(R.id.text);
                textView.setText(text);
            }
            break;
            case 7: {
                dialog.setContentView(R.layout.dialog_fullscreen_progress_message_cancel);
                int number1 = args.getInt("number1");
                int number2 = args.getInt("number2");
                setNumberTexts(dialog, number1, number2);
                text = args.getString("text");
                final boolean cancelable = args.getBoolean("cancelable");
                final TextView textView = (TextView) dialog.findViewById(R.id.text);
                textView.setText(text);
            }
            break;
        }

        // When cancelable, a tap on the layout's R.id.container view closes the dialog; the back
        // key is governed by setCancelable in onActivityCreated.
        if (args.getBoolean("cancelable")) {
            View view = dialog.findViewById(R.id.container);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The target gets RESULT_CANCELED on every dismissal, whether by tap, back key or
        // dismissProgress, with no data intent.
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

}
