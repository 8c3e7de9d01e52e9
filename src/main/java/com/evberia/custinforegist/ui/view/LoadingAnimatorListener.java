package com.evberia.custinforegist.ui.view;

import com.b.a.b_2;
import com.b.a.i;

/**
 * All four callbacks have empty bodies.
 */
final class LoadingAnimatorListener implements b_2 {
    @Override
    public void a(i animator) {

    }

    @Override
    public void b(i animator) {

    }

    @Override
    public void c(i animator) {

    }

    @Override
    public void d(i animator) {

    }
}
