/*
 * Sets the activity's content when it is created. After the superclass setup and an e_2.c call
 * with the application context, a g bound to this activity is wrapped in an a_2 and set on a q0_2
 * view. An existing q0_2 in the content frame is reused in place. Otherwise a new one is built,
 * this activity is attached to the decor view wherever a lookup finds nothing, and the view is
 * installed.
 */
package org.calbetec.mathematics.ui.screens;

import C0.q0_2;

import N3.i_2;

import R1.f_2;

import Y3.e_2;

import Z.a_2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.V_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;

import c.m_2;

import h4.g;

public final class TestScreen extends m_2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        e_2.c(getApplicationContext());

        g content = new g(this,1);
        a_2 composableContent = new a_2(-893901612, true, content);

        ViewGroup.LayoutParams layoutParams = d.a_2.a;
        // An empty content frame gives null here, which fails the instanceof check and leads to
        // the new-view branch.
        View existingComposeView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        q0_2 composeView = null;
        if (existingComposeView instanceof q0_2) {
           composeView = (q0_2) existingComposeView;
        }
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(composableContent);
        } else {
            q0_2 composeView2 = new q0_2(this);
            composeView2.setParentCompositionContext(null);
            composeView2.setContent(composableContent);
            View decorView = getWindow().getDecorView();
            // Attach the activity as view tree owners where the decor view has none yet
            if (V_2.g(decorView) == null) {
                V_2.j(decorView, this);
            }
            // A null result from this lookup chain means the decor view has nothing registered, so
            // the activity is attached next.
            e0_2 viewModelStoreOwner = (e0_2) i_2.Q(i_2.S(i_2.R(decorView, f0_2.i), f0_2.j_2));
            if (viewModelStoreOwner == null) {
                V_2.k(decorView, this);
            }
            f_2 savedStateOwner = (f_2) i_2.Q(i_2.S(i_2.R(decorView, R1.g.g), R1.g.h));
            if (savedStateOwner == null) {
                android.support.v4.media.session.a_2.J(decorView, this);
            }
            // Runs last, after the decor view has been given the activity where each lookup found
            // nothing.
            setContentView(composeView2, layoutParams);
        }
    }
}
