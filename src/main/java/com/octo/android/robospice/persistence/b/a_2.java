/*
 * Base for file caches. On construction it makes sure a "robospice-cache" folder exists under
 * a().getCacheDir(), and it throws a_2 if the folder cannot be created.
 */
package com.octo.android.robospice.persistence.b;

import android.app.Application;

import com.octo.android.robospice.persistence.c_2;

import java.io.File;

public abstract class a_2 extends c_2 {
    public a_2(Application application) throws com.octo.android.robospice.persistence.a.a_2 {
        super(application);
        File file = new File(a().getCacheDir(), "robospice-cache");
        // mkdirs also returns false when the folder already exists, so the exists check comes
        // first to keep an existing folder from being treated as a failure.
        if (!file.exists() && !file.mkdirs()) {
            throw new com.octo.android.robospice.persistence.a.a_2("The cache folder " + file.getAbsolutePath() + " could not be created.");
        }
        // the name prefix is built but not kept
        new StringBuilder(String.valueOf(getClass().getSimpleName())).append("_").toString();
    }
}
