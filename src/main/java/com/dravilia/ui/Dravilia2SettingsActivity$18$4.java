/*
 * Subscriber to the server's diff command list that turns the list into one chained observable of
 * device sends. It checks that the commands end at the revision announced earlier. It then chains
 * a send for each command with progress updates, ends with a sync-complete request, and subscribes
 * the completion subscriber, keeping that subscription in the activity's set. onCompleted is empty
 * because the work goes on in the inner subscription.
 */
package com.dravilia.ui;

import android.content.Context;

import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.util.ObservableUtils;

import rx.Observable;
import rx.Subscription;

class Dravilia2SettingsActivity$18$4 extends ErrorHandleSubscriber<DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse> {
    final Robot.Connection connection;
    final Dravilia2SettingsActivity$18 callback;

    Dravilia2SettingsActivity$18$4(Dravilia2SettingsActivity$18 callback, Context context, String tag, Robot.Connection connection) {
        super(context, tag);
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The base class handles the error first, then the failure message is shown and the lock
        // error flag is set where it applies.
        super.onError(e);
        this.callback.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
        if (e instanceof Robot.LockRobotException) {
            this.callback.activity.nfcDbError = true;
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
        // Unsubscribing stops any further emissions from the server call after a failure.
        unsubscribe();
    }

    @Override
    public void onNext(DraviliaService.GetV2AkerunsRevisionsDiffCommandsResponse response) {
        // Commands are sent only if they end at the revision passed to requestNfcSyncStart. For
        // example, if the sync started at 14 but the reply says 15, the dialog closes, a failure
        // message shows and no command is sent.
        if (response.getLastRevisionId() != this.callback.activity.remoteRevision) {
            FullscreenDialogFragment.dismissProgress(this.callback.activity.fragmentManager());
            this.callback.activity.showMessage(R.string.dravilia2_settings_nfc_failure_message);
            this.connection.disconnect();
            unsubscribe();
            return;
        }
        // first holds the growing chain; it stays null when the command list is empty.
        Observable<Void> first = null;
        this.callback.activity.diffList = response.getCommands();
        this.callback.activity.diffIndex = 0;
        // Chain the commands so they are sent to the device one after another
        for (String command : this.callback.activity.diffList) {
            // Positions count from one: with three commands they are 1, 2 and 3, and total is 3.
            int position = this.callback.activity.diffIndex + 1;
            int total = this.callback.activity.diffList.size();
            if (first == null) {
                // The first command is sent directly, and its follow-up step opens the progress
                // dialog rather than updating it.
                first = this.connection.sendKeyRequest(command).flatMap(new Dravilia2SettingsActivity$18$4$1(this, position, total));
            } else {
                // Each later command nests on the chain so far, so it is sent only after the
                // previous one emits.
                first = first.flatMap(new Dravilia2SettingsActivity$18$4$2(this, position, total, command));
            }
            this.callback.activity.diffIndex++;
        }
        // With no commands, only the sync-complete request runs. In both cases the fullscreen
        // transform is applied and the completion subscriber receives the result.
        Subscription subscription = (first != null ? first.flatMap(new Dravilia2SettingsActivity$18$4$3(this))
                : this.connection.requestNfcSyncComp(this.callback.activity.remoteRevision))
                .compose(ObservableUtils.fullscreenForActivity(this.callback.activity))
                .subscribe(new Dravilia2SettingsActivity$18$4$4(this));
        // Keeping the subscription here means a subscriptions.clear() on the activity, which this
        // code calls elsewhere, also stops this chain.
        this.callback.activity.subscriptions.add(subscription);
    }
}
