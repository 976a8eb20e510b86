/*
 * Empty ad listener that keeps a reference to the index activity.
 */
package com.renralin.appsol.expensemanager.activities;

import com.google.android.gms.ads.AdListener;

class IndexAdListener extends AdListener {
    final IndexActivity activity;

    IndexAdListener(IndexActivity activity) {
        this.activity = activity;
    }
}
