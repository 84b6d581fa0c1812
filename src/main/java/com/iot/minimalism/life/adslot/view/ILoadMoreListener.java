/*
 * Declares one no-argument callback, onLoadMore, that an implementer supplies for a caller to
 * invoke.
 */
package com.iot.minimalism.life.adslot.view;

public interface ILoadMoreListener{
    void onLoadMore();
}
