package com.dravilia;

public abstract class Modules {

    private Modules() {
        throw new UnsupportedOperationException("No instances.");
    }

    /**
     * DraviliaModule is always at index 0, and extra modules follow in the order given. For example,
     * two extras give an array of length 3 with the extras at indexes 1 and 2.
     */
    public static Object[] createModules(final DraviliaApplication application,
                                         final Object... additionalModules) {

        final int length;
        // An explicit null varargs array is treated as no extra modules.
        if (additionalModules == null) {
            length = 1;
        } else {
            length = 1 + additionalModules.length;
        }

        final Object[] modules = new Object[length];
        modules[0] = new DraviliaModule(application);

        if (length > 1) {
            System.arraycopy(additionalModules, 0, modules, 1, additionalModules.length);
        }

        return modules;
    }
}
