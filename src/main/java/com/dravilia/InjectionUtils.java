package com.dravilia;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class InjectionUtils {

    private InjectionUtils() {
        throw new UnsupportedOperationException("No instances.");
    }

    public static void injectContext(Context context) {
        injectObject(context, context);
    }

    public static void injectFragment(Fragment fragment) {
        // The fragment must be attached. getActivity returns null otherwise, and the application
        // lookup below throws.
        Context context = fragment.getActivity();
        injectObject(context, fragment);
    }

    public static void injectObject(Context context, Object object) {

        DraviliaApplication app;
        // The application itself is used as is. Any other context is mapped to its application
        // context, and the cast throws if that is not an DraviliaApplication.
        if (context instanceof DraviliaApplication) {
            app = (DraviliaApplication) context;
        } else {
            app = (DraviliaApplication) context.getApplicationContext();
        }

        // Requires DraviliaApplication.onCreate to have built the graph already.
        app.getObjectGraph().inject(object);
    }
}
