/*
 * Records, for one view, the parent, layout params and child index to use in portrait and in
 * landscape. The fields are set through chained setters that each return this. Nothing has a
 * default: unset parents and params stay null, and unset indices stay 0.
 */
package com.dorletro.platform.model;

import android.view.ViewGroup;

/**
 * Where a view goes in portrait and in landscape: the parent, its layout params and child index.
 */
public class SwitchScreenOrientationParamsModel {

    public ViewGroup portraitViewGroup;
    public ViewGroup landscapeViewGroup;
    /**
     * The params are stored by reference, so later changes to the same LayoutParams object show up
     * here as well.
     */
    public ViewGroup.LayoutParams portraitParams;
    public ViewGroup.LayoutParams landscapeParams;
    public int portraitIndex;
    public int landscapeIndex;

    /**
     * Because each setter returns this, a whole record fits in one expression, e.g. new
     * SwitchScreenOrientationParamsModel().portraitViewGroup(a).portraitParams(p).portraitIndex(1).
     */
    public SwitchScreenOrientationParamsModel portraitViewGroup(ViewGroup portraitViewGroup) {
        this.portraitViewGroup = portraitViewGroup;
        return this;
    }

    public SwitchScreenOrientationParamsModel landscapeViewGroup(ViewGroup landscapeViewGroup) {
        this.landscapeViewGroup = landscapeViewGroup;
        return this;
    }

    public SwitchScreenOrientationParamsModel portraitParams(ViewGroup.LayoutParams portraitParams) {
        this.portraitParams = portraitParams;
        return this;
    }

    public SwitchScreenOrientationParamsModel landscapeParams(ViewGroup.LayoutParams landscapeParams) {
        this.landscapeParams = landscapeParams;
        return this;
    }

    public SwitchScreenOrientationParamsModel portraitIndex(int portraitIndex) {
        this.portraitIndex = portraitIndex;
        return this;
    }

    public SwitchScreenOrientationParamsModel landscapeIndex(int landscapeIndex) {
        this.landscapeIndex = landscapeIndex;
        return this;
    }
}
