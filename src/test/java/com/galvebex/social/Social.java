package com.galvebex.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/** View look-ups shared by the social screens' tests. */
class Social {

    /** The view of the activity's first added fragment of the class (e.g. the pager's current page). */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Fragments without a view are skipped, so this returns null until the page is built, and
        // callers poll for it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // A null root gives null instead of throwing, so polling lambdas can call this before the
        // fragment exists.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }
}
