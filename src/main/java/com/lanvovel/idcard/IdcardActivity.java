/*
 * Main activity of the ID-card screens. Its static selectedPosition is the shared record of the
 * chosen device row. DeviceListHandler sets it to 0 when polling selects the first entry.
 */
package com.lanvovel.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class IdcardActivity extends Activity {
    /**
     * As a static int it starts at 0, so before any selection it already equals the index the
     * handler assigns.
     */
    public static int selectedPosition;

    public IdcardActivity() {
        throw new Error("Unresolved compilation problems: \n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tThe constructor TcpDataService(IdcardActivity, Handler) is undefined\n\tThe constructor ReadCardTcpDataService(IdcardActivity, Handler) is undefined\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	throw new Error("Unresolved compilation problem: \n\tR cannot be resolved\n");
    }

    @Override
    public void onCreate(Bundle bundle) {
    	throw new Error("Unresolved compilation problems: \n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n\tThe constructor TcpDataService(IdcardActivity, Handler) is undefined\n\tThe constructor ReadCardTcpDataService(IdcardActivity, Handler) is undefined\n");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	throw new Error("Unresolved compilation problem: \n\tR cannot be resolved\n");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	throw new Error("Unresolved compilation problem: \n\tR cannot be resolved\n");
    }

    @Override
    public void onStart() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public synchronized void onPause() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public synchronized void onResume() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void onStop() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void onDestroy() {
        throw new Error("Unresolved compilation problem: \n");
    }
}
