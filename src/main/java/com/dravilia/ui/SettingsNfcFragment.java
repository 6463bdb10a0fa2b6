/*
 * Settings screen that lists the user's registered NFC items, adds a card when one is tapped on
 * the device, and removes an item after a swipe and confirmation. While the fragment is resumed,
 * NFC reader mode is on; a discovered tag id becomes a prefixed hex string kept in tagId, and a
 * name dialog opens. The dialog result comes back through onActivityResult with request code 1,
 * which posts the id and name to the server, saves the new item through robot and rebuilds the
 * list. Deletion runs a server call, then a local removal and the same rebuild.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.api.Status;
import com.dravilia.data.model.Nfc;
import com.dravilia.data.model.NfcType;
import com.dravilia.util.InputValidator;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.subscriptions.CompositeSubscription;

/**
 * NFC設定登録画面
 *
 */
public class SettingsNfcFragment extends Fragment {

    /**
     * Callback for owner activity
     */
    public interface SettingsNfcFragmentCallback {
        /**
         * Host activity supplies the organization id sent with every register and delete request;
         * onAttach casts the activity to this interface, so the host must implement it.
         */
        long getOrganizationId();
    }

    /**
     *  リストのアイテムを操作した時
     */
    public interface OnRecyclerListener{
        /**
         * Called by NfcCardListAdapter; position is the adapter position at bind time and nfc is
         * the item bound there.
         */
        void onDeleteClick(View view, int position, Nfc nfc);
        void onItemClick(View view, int position, Nfc nfc);
    }

    /**
     * Adapter over the list it is given, stored as passed; refreshNfcList replaces the whole
     * adapter rather than changing this list in place.
     */
    public static final class NfcCardListAdapter extends RecyclerView.Adapter<NfcCardViewHolder> {
        private final Context context;
        private final List<Nfc> nfcList;
        private final OnRecyclerListener listener;
        private final LayoutInflater inflater;

        /**
         * Bound to the looper of the thread that builds the adapter, the UI thread in
         * refreshNfcList; it schedules each row's swipe peek.
         */
        private Handler handler = new Handler();

        NfcCardListAdapter(Context context, LayoutInflater inflater, List<Nfc> nfcList, OnRecyclerListener listener) {
            this.context = context;
            this.inflater = inflater;
            this.nfcList = nfcList;
            this.listener = listener;
        }

        @Override
        public NfcCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.list_item_nfc_card, parent, false);
            return new NfcCardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NfcCardViewHolder holder, final int position) {
            // The listeners below capture nfc and position as final values, so a click reports the
            // item this row showed when it was last bound.
            final Nfc nfc = nfcList.get(position);
            String type = "";
            String description = "";
            // Any type other than CARD is shown as an Dravilia card with its tag name. This is
            // looser than confirmRemoveNfc, which leaves both strings empty for unknown types.
            if (nfc.getNfcType() == NfcType.CARD) {
                type = context.getString(R.string.settings_nfc_type_nfc_card);
                description = nfc.getName();
            } else {
                type = context.getString(R.string.settings_nfc_type_dravilia_card);
                description = nfc.getSerialId();
            }
            holder.type.setText(type);
            holder.description.setText(description);

            holder.swipeMenuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both click handlers close the swipe themselves because the holder turns
                    // click-to-close off.
                    holder.swipeLayout.close();
                    listener.onDeleteClick(v, position, nfc);
                }
            });

            holder.itemNfcLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeLayout.close();
                    listener.onItemClick(v, position, nfc);
                }
            });


            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {}

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {}

                @Override
                public void onOpen(SwipeLayout swipeLayout) {}

                @Override
                public void onClose(SwipeLayout swipeLayout) {}

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {}

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {}
            });

            // スワイプのトリガーから背景のレイアウトが見えるようにする
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    holder.swipeLayout.open(true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.swipeLayout.close(true);
                        }
                    }, 600);
                }
            };

            // Example timing: 100 ms after binding, the row slides open to reveal the delete menu,
            // and 600 ms later (700 ms after binding) it slides shut again, hinting that rows can
            // be swiped.
            handler.postDelayed(r, 100);
        }


        @Override
        public int getItemCount() {
            // A null list shows as empty rather than throwing.
            return nfcList == null ? 0 : nfcList.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the stored item id; RecyclerView only relies on it when stable ids are
            // turned on.
            return nfcList.get(position).getId();
        }
    }

    static final class NfcCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;
        @BindView(R.id.swipe_menu)
        LinearLayout swipeMenu;
        @BindView(R.id.swipe_menu_delete)
        TextView swipeMenuDelete;
        @BindView(R.id.item_nfc)
        LinearLayout itemNfcLayout;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.description)
        TextView description;

        public NfcCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // LayDown keeps the delete menu fixed underneath while the surface slides over it;
            // with click-to-close off, taps on an open row reach the item listeners, which close
            // the row themselves.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(false);
        }
    }

    // Initializing variables
    private static String prefix4Byte = "01";
    /**
     * Prefixes chosen by the byte length of the tag id: a 4-byte id gets prefix4Byte, a 7-byte id
     * prefix7Byte and an 8-byte id prefix8Byte.
     */
    private static String prefix7Byte = "02";
    private static String prefix8Byte = "03";

    /**
     * Hex id of the last discovered tag, waiting for a name; saved in onSaveInstanceState and
     * restored in onCreateView, so it survives recreation while the name dialog is open.
     */
    private String tagId;

    /**
     * Two lowercase hex digits per byte with no separator. n & 0xFF maps a signed byte into 0 to
     * 255: -1 becomes 255, giving "ff", and 0x0A gives "a", which is padded to "0a". An empty
     * array gives an empty string.
     */
    private static String toHexString(byte[] b){
        StringBuffer buffer = new StringBuffer();
        for(byte n: b) {
            String s = Integer.toHexString(n & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            buffer.append(s);
        }
        return buffer.toString();
    }

    final void dismissNameDialog() {
        // Finds the dialog by the "dialog" tag used in showNameDialog, and does nothing if no such
        // fragment exists.
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showNameDialog() {
        FragmentManager manager = getFragmentManager();
        DialogFragment dialog = NameDialogFragment.newInstance("");
        // Request code 1 ties the dialog result to the branch in onActivityResult.
        // executePendingTransactions commits the show at once, so isNameDialogShowing already sees
        // the dialog when the next tag callback runs.
        dialog.setTargetFragment(this, 1);
        dialog.show(manager, "dialog");
        manager.executePendingTransactions();
    }

    private boolean isNameDialogShowing() {
        FragmentManager manager = getFragmentManager();
        // Acts as the guard that ignores further tags while a name is being entered; any fragment
        // with the "dialog" tag counts.
        return manager.findFragmentByTag("dialog") != null;
    }

    /**
     * Dialog that asks for the card name; the value from newInstance is preselected on first
     * creation, and createResultIntent returns null to reject a name that
     * InputValidator.validateRequired flags.
     */
    public static final class NameDialogFragment extends EditDialogFragment {
        private Unbinder unbinder;

        @BindView(R.id.name)
        EditText nameView;

        public static NameDialogFragment newInstance(String name) {
            final NameDialogFragment fragment = new NameDialogFragment();
            final Bundle args = new Bundle();
            args.putString("name", name);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        protected View createView(Bundle savedInstanceState) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_settings_nfc_name, null);

            unbinder = ButterKnife.bind(this, view);

            // Only on first creation, so a recreated dialog does not reset the field to the
            // argument. Selecting from 0 to length highlights the whole initial text, which is
            // empty when opened from showNameDialog.
            if (savedInstanceState == null) {
                final String name = getArguments().getString("name");
                nameView.setText(name);
                nameView.setSelection(0, name.length());
            }
            return view;
        }

        @Override
        protected String createTitle(Bundle savedInstanceState) {
            return getResources().getString(R.string.settings_nfc_name_title);
        }

        @Override
        protected Intent createResultIntent() {
            View invalidInputView = null;
            final Intent intent = new Intent();

            final String name = nameView.getText().toString();
            // validateRequired returns -1 for valid input, and otherwise the string resource id of
            // the error shown on the field.
            final int nameErrorId = InputValidator.validateRequired(name);
            if (nameErrorId == -1) {
                nameView.setError(null);
                intent.putExtra("name", name);
            } else {
                nameView.setError(getString(nameErrorId));
                invalidInputView = nameView;
            }
            // A null result means the input was rejected; the field keeps focus and shows its
            // error.
            if (invalidInputView != null) {
                invalidInputView.requestFocus();
                return null;
            }
            return intent;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears nameView after the superclass has torn down the view.
            unbinder.unbind();
        }
    }

    @BindView(R.id.list)
    RecyclerView listView;

    /**
     * Set by InjectionUtils.injectFragment in onCreateView and null before that, so refreshNfcList
     * and the server requests can only run after the view is created.
     */
    @Inject
    Robot robot;

    private SettingsNfcFragmentCallback callback;
    private Unbinder unbinder;
    /**
     * Holds at most one delete request; deleteNfc clears it before adding the next one.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Holds at most one register request; it is kept apart from deletes, so starting a delete does
     * not cancel a pending registration.
     */
    private final CompositeSubscription registerSubscriptions = new CompositeSubscription();
    /**
     * Non-null only while reader mode is enabled, between onResume and onPause; it stays null on
     * devices without NFC.
     */
    private NfcAdapter nfcAdapter = null;

    public SettingsNfcFragment() {
        new Handler();
    }

    private void startNfcReader(){
        // Reader mode needs the activity in the foreground, hence the call from onResume. Only
        // NFC-A and NFC-F tags are polled, and with no adapter the screen works as a plain list.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
        if(nfcAdapter!=null) {
            nfcAdapter.enableReaderMode(this.getActivity(),
                    new NfcAdapter.ReaderCallback(){
                        @Override
                        public void onTagDiscovered(Tag tag) {
                            // The id is read on the binder thread that delivers the callback,
                            // before switching to the UI thread, where the fragment state and
                            // dialog are touched.
                            final byte[] nfcId = tag.getId();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isNameDialogShowing()) {
                                        return;
                                    }
                                    // Example: id bytes 04 A1 B2 C3 (4 bytes) give "04a1b2c3" and
                                    // then "0104a1b2c3"; a 7-byte id gets "02", an 8-byte id "03",
                                    // and any other length keeps the bare hex.
                                    tagId = toHexString(nfcId);
                                    if(nfcId.length==4){
                                        tagId = prefix4Byte + tagId;
                                    }
                                    if(nfcId.length==7){
                                        tagId = prefix7Byte + tagId;
                                    }
                                    if(nfcId.length==8){
                                        tagId = prefix8Byte + tagId;
                                    }
                                    String idm = "idm:" + tagId;
                                    showNameDialog();
                                }
                            });
                        }
                    },
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_F,
                    null);
        }
    }

    private void stopNfcReader(){
        // Called from onPause so reader mode never outlives the foreground activity; clearing
        // nfcAdapter makes a repeated stop do nothing.
        if (nfcAdapter!=null) {
            nfcAdapter.disableReaderMode(this.getActivity());
            nfcAdapter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairs the entered name with tagId, which was captured when the dialog opened.
        if (requestCode == 1) {
            final String name = data.getStringExtra("name");
            registerNfc(tagId, name);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement SettingsNfcFragmentCallback;
        // callback stays null until here, which registerNfc and deleteNfc both check.
        this.callback = (SettingsNfcFragmentCallback)activity;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_nfc, container, false);
        if (savedInstanceState != null) {
            tagId = savedInstanceState.getString("tagId");
        }
        // Views must be bound before listView is used below, and injection must happen before
        // onResume calls refreshNfcList, which reads robot.
        unbinder = ButterKnife.bind(this, view);
        InjectionUtils.injectFragment(this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending register or delete request, so its callbacks do not touch a
        // destroyed fragment.
        subscriptions.clear();
        registerSubscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.stopNfcReader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so robot and listView are already set.
        this.refreshNfcList();
        this.startNfcReader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tagId", tagId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops image loads tagged with this class once the screen is no longer visible.
        Picasso.with(getActivity()).cancelTag(SettingsNfcFragment.class);
    }




    /**
     * Builds a new adapter from robot.getNfcs() on every call instead of updating the old one, so
     * after a save or a removal the list matches robot's current data. It returns without action
     * when detached, since getActivity is null then. A swipe-delete goes to confirmRemoveNfc, and
     * item taps do nothing.
     */
    public void refreshNfcList(){
        final Context context = getContext();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final List<Nfc> list = robot.getNfcs();
        final NfcCardListAdapter adapter = new NfcCardListAdapter(context, activity.getLayoutInflater(), list, new OnRecyclerListener() {
            @Override
            public void onDeleteClick(View v, int position, Nfc bookmark) {
                confirmRemoveNfc(bookmark);
            }

            @Override
            public void onItemClick(View v, int position, Nfc bookmark) {

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * NFCカードの登録
     *
     */
    private void registerNfc(String idm, final String name) {
        // onAttach前の場合は何もしない
        if (callback == null) {
            return ;
        }

        // registerNfc uses its own CompositeSubscription. It calls a() on it before
        // adding its own request.
        registerSubscriptions.clear();
        // clear() unsubscribes any earlier registration still running, so only the latest request
        // reports back.
        registerSubscriptions.add(
                robot.postV2UsersNfcs(callback.getOrganizationId(), null, idm, name)
                        .compose(new Observable.Transformer<DraviliaService.PostV2UsersNfcsResponse, DraviliaService.PostV2UsersNfcsResponse>() {
                            @Override
                            public Observable<DraviliaService.PostV2UsersNfcsResponse> call(Observable<DraviliaService.PostV2UsersNfcsResponse> observable) {
                                // AppObservable.bindFragment delivers results on the main thread
                                // and drops them once the fragment is no longer added, which lets
                                // onNext touch views and show toasts.
                                return AppObservable.bindFragment(SettingsNfcFragment.this, observable);
                            }
                        })
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostV2UsersNfcsResponse>(getActivity(), "NFC登録(mID)") {
                            @Override
                            public void onNext(DraviliaService.PostV2UsersNfcsResponse response) {
                                super.onNext(response);
                                // The local copy is a CARD keyed by the server-assigned id and
                                // named with the entered name; its serial id is not set.
                                Nfc nfc = new Nfc();
                                nfc.setId(response.getNfcId());
                                nfc.setNfcType(NfcType.CARD);
                                nfc.setName(name);
                                robot.saveNfc(nfc);
                                refreshNfcList();
                                Toast.makeText(getContext(), "登録しました", Toast.LENGTH_SHORT).show();
                                // Closing the dialog here lets the next discovered tag open a new
                                // one, because the tag callback skips tags while it is showing.
                                dismissNameDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // OrganizationFailedException carries a Status whose messages are
                                // joined and shown in a toast; every other error goes to
                                // ErrorHandleSubscriber's default handling.
                                if (e instanceof DraviliaService.OrganizationFailedException) {
                                    Status status = ((DraviliaService.OrganizationFailedException)e).getStatus();
                                    Toast.makeText(getActivity(), status.joinMessages(), Toast.LENGTH_SHORT).show();
                                } else {
                                    super.onError(e);
                                }
                            }
                        })
        );
    }

    /**
     * NFCカードを削除
     *
     */
    private void confirmRemoveNfc(final Nfc nfc) {
        String type = "";
        String description = "";
        if (nfc.getNfcType() == NfcType.TAG) {
            type = getString(R.string.settings_nfc_type_dravilia_card);
            description = nfc.getSerialId();
        } else if (nfc.getNfcType() == NfcType.CARD) {
            type = getString(R.string.settings_nfc_type_nfc_card);
            description = nfc.getName();
        }
        // The remove message is a format string that takes the type label first and the
        // description second.
        String message = String.format(getString(R.string.settings_nfc_remove_message), type, description);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_nfc_remove_title)
                .setMessage(message)
                .setPositiveButton(R.string.settings_nfc_remove_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; the negative button just closes the
                        // dialog.
                        deleteNfc(nfc.getId());
                    }
                })
                .setNegativeButton(R.string.settings_nfc_remove_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .create()
                .show();
    }

    private void deleteNfc(final long id) {
        // Same pattern as registerNfc on its own CompositeSubscription: nothing happens before
        // onAttach, and a delete still pending is unsubscribed before this one starts.
        if (callback == null) {
            return;
        }

        subscriptions.clear();
        subscriptions.add(
                robot.deleteV2UserNfc(callback.getOrganizationId(), id)
                        .compose(new Observable.Transformer<DraviliaService.DeleteV2UsersNfcsResponse, DraviliaService.DeleteV2UsersNfcsResponse>() {
                            @Override
                            public Observable<DraviliaService.DeleteV2UsersNfcsResponse> call(Observable<DraviliaService.DeleteV2UsersNfcsResponse> observable) {
                                return AppObservable.bindFragment(SettingsNfcFragment.this, observable);
                            }
                        })
                        .subscribe(new ErrorHandleSubscriber<DraviliaService.DeleteV2UsersNfcsResponse>(getActivity(), "NFC削除") {
                            @Override
                            public void onNext(DraviliaService.DeleteV2UsersNfcsResponse response) {
                                super.onNext(response);
                                // The local store is updated first; notifyDataSetChanged redraws
                                // the current adapter, and refreshNfcList then replaces it with
                                // one built from the updated data.
                                robot.removeNfc(id);
                                listView.getAdapter().notifyDataSetChanged();
                                refreshNfcList();
                                Toast.makeText(getContext(), "削除しました", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
        );
    }

    /**
     * Subscriber for registering a tag-type item: it stores name as the serial id, with type TAG.
     * name and fragment are plain fields that the creator must set before any event arrives, since
     * both callbacks dereference fragment; the superclass gets null where the other subscribers
     * pass the activity.
     */
    static class TagRegistrationSubscriber extends ErrorHandleSubscriber<DraviliaService.PostV2UsersNfcsResponse> {
        String name;
        SettingsNfcFragment fragment;

        protected TagRegistrationSubscriber() {
            super(null);
        }

        @Override
        public void onNext(DraviliaService.PostV2UsersNfcsResponse response) {
            super.onNext(response);
            Nfc nfc = new Nfc();
            nfc.setId(response.getNfcId());
            nfc.setNfcType(NfcType.TAG);
            nfc.setSerialId(name);
            fragment.robot.saveNfc(nfc);
            fragment.refreshNfcList();
            Toast.makeText(fragment.getContext(), "登録しました", Toast.LENGTH_SHORT).show();
            fragment.dismissNameDialog();
        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof DraviliaService.OrganizationFailedException) {
                Status status = ((DraviliaService.OrganizationFailedException)e).getStatus();
                Toast.makeText(fragment.getActivity(), status.joinMessages(), Toast.LENGTH_SHORT).show();
            } else {
                super.onError(e);
            }
        }
    }
}
