/*
 * A view side of an MVP pair, which receives its presenter of type T.
 */
package com.veldanix.meten_base.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
