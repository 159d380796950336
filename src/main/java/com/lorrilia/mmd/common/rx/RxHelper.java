package com.lorrilia.mmd.common.rx;

/**
 * The main version's name for the shared thread switching of RxSchedulers: work on the io
 * scheduler, results on the Android main thread (RxHelper.applySchedulers()).
 */
public class RxHelper extends RxSchedulers {
}
