/*
 * Connects MainActivity's bound fields to views in its layout and routes clicks on the five
 * buttons to onViewClicked. ButterKnife.bind(this) in MainActivity reaches the constructor, which
 * looks each view up by id and fails if one is missing or of the wrong type. unbind undoes this
 * and may be called only once.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    private MainActivity target;

    /**
     * Clickable views are kept apart from the activity's fields so unbind can detach their
     * listeners after nulling those fields.
     */
    private View viewStartWaveLock;
    private View viewSettings;
    private View viewSupport;
    private View viewRateApp;
    private View viewUninstall;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, naming both the field and the
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.btnStartWaveLock, "field 'btnStartWaveLock' and method 'onViewClicked'");
        // btnStartWaveLock is declared as a plain View, so unlike the other buttons it needs no
        // cast.
        target.btnStartWaveLock = view;
        viewStartWaveLock = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.txtWaveLockState = Utils.findRequiredViewAsType(source, R.id.txtWaveLockState, "field 'txtWaveLockState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSettings, "field 'btnSettings' and method 'onViewClicked'");
        // castView throws if the found view is not a RelativeLayout, the field's declared type.
        target.btnSettings = Utils.castView(view, R.id.btnSettings, "field 'btnSettings'", RelativeLayout.class);
        viewSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSupport, "field 'btnSupport' and method 'onViewClicked'");
        target.btnSupport = Utils.castView(view, R.id.btnSupport, "field 'btnSupport'", RelativeLayout.class);
        viewSupport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRateApp, "field 'btnRateApp' and method 'onViewClicked'");
        target.btnRateApp = Utils.castView(view, R.id.btnRateApp, "field 'btnRateApp'", RelativeLayout.class);
        viewRateApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnUninstall, "field 'btnUninstall' and method 'onViewClicked'");
        target.btnUninstall = Utils.castView(view, R.id.btnUninstall, "field 'btnUninstall'", RelativeLayout.class);
        viewUninstall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnStartWaveLock = null;
        target.txtWaveLockState = null;
        target.btnSettings = null;
        target.btnSupport = null;
        target.btnRateApp = null;
        target.btnUninstall = null;

        // Each listener captures the activity, so removing them stops the views from holding it.
        viewStartWaveLock.setOnClickListener(null);
        viewStartWaveLock = null;
        viewSettings.setOnClickListener(null);
        viewSettings = null;
        viewSupport.setOnClickListener(null);
        viewSupport = null;
        viewRateApp.setOnClickListener(null);
        viewRateApp = null;
        viewUninstall.setOnClickListener(null);
        viewUninstall = null;
    }
}
