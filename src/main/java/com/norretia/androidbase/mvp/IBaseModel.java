package com.norretia.androidbase.mvp;

/**
 * Marker type bounding BasePresenter's model: com.norretia.lcsa.evaluatetool.mvp.IBaseModel under
 * this library's name.
 */
public interface IBaseModel extends com.norretia.lcsa.evaluatetool.mvp.IBaseModel {
}
