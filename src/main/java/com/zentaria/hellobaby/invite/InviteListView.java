package com.zentaria.hellobaby.invite;

import android.app.Activity;

/**
 * The invite screen (its own issue brings the screen in).
 */
public class InviteListView extends Activity {
}
