/*
 * An Activity subclass with no state of its own. Its onDestroy only defers to the superclass.
 */
package com.lanvovel.idcard;

import android.app.Activity;
import android.os.Bundle;

public class SetServerIPActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
    	throw new Error("Unresolved compilation problems: \n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
