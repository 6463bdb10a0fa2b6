package com.dravilia.ui;

import android.os.ParcelUuid;

import com.dravilia.data.api.Robot;

import rx.Emitter;

import timber.log.Timber;

/**
 * Turns connection events for one uuid into emitter signals: disconnect completes, and timeout or
 * write errors fail. The fragment argument is accepted but not stored.
 */
class SetupDraviliaPairingFragment$1 implements Robot.Connection.Callback {
    final ParcelUuid uuid;
    final Emitter emitter;

    SetupDraviliaPairingFragment$1(SetupDraviliaPairingFragment fragment, ParcelUuid uuid, Emitter emitter) {
        this.uuid = uuid;
        this.emitter = emitter;
    }

    @Override
    public void onDisconnected(Robot.Connection c) {
        Timber.tag(SetupDraviliaPairingFragment.TAG).d("onDisconnected uuid:" + this.uuid + ", isConnected: " + c.isConnected());
        this.emitter.onCompleted();
    }

    @Override
    public void onTimeout(Robot.Connection c) {
        Timber.tag(SetupDraviliaPairingFragment.TAG).d("onTimeout:" + c.isConnected());
        this.emitter.onError(new Exception("onTimeout"));
    }

    @Override
    public void onConnected(Robot.Connection c) {
        boolean isDraviliaPro = Robot.isProtocolV2();
        Timber.tag(SetupDraviliaPairingFragment.TAG).d("onConnected uuid:" + this.uuid + ", isConnected: " + c.isConnected() + (isDraviliaPro ? ", isDraviliaPro" : ", isDraviliaOne"));
        // Protocol V2 devices complete without emitting, so no pairing data follows for them.
        if (isDraviliaPro) {
            this.emitter.onCompleted();
        } else {
            // Test complete is requested before the connection is emitted.
            c.requestTestComplete();
            this.emitter.onNext(c);
        }

    }

    @Override
    public void onWriteError(Robot.Connection c, Throwable e) {
        Timber.tag(SetupDraviliaPairingFragment.TAG).d("onError uuid:" + this.uuid + ", isConnected: " + c.isConnected());
        this.emitter.onError(e);
    }
}
