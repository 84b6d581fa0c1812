/*
 * Adapts an RxJava subscriber of BDLocation results into two callbacks: a non-null location goes
 * to onLocatedSuccess, while a null emission or a stream error goes to onLocatedFail.
 */
package com.iot.minimalism.life.location;

import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;

import rx.Subscriber;

public abstract class LocationSubscriber extends Subscriber<BDLocation> {

    @Override
    public void onError(Throwable e) {
        // An error carries no location, so the failure callback receives null.
        onLocatedFail(null);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(BDLocation bdLocation) {
        // A null emission is treated as a failed fix, so onLocatedSuccess only ever sees a
        // non-null location.
        if (bdLocation == null){
            onLocatedFail(bdLocation); // 定位失败
        }else{
            onLocatedSuccess(bdLocation);   // 定位成功
        }
    }

    /**
     * 定位失败回调
     * @param bdLocation
     */
    public abstract void onLocatedFail(BDLocation bdLocation);

    /**
     * 定位成功百度回调
     * @param bean
     */
    public abstract void onLocatedSuccess(@NonNull BDLocation bean);
}
