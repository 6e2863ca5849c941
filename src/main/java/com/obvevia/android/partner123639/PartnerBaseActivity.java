/*
 * Base for partner activities: it opens a FlurryAgent analytics session with FLURRY_ID in onStart
 * and ends it in onStop, each after the superclass step.
 */
package com.obvevia.android.partner123639;

import com.flurry.android.FlurryAgent;
import com.obvevia.android.lib.activity.BaseActivity;

public class PartnerBaseActivity extends BaseActivity {
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, PartnerConstants.FLURRY_ID);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
