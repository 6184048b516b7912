/*
 * Empty marker interface bounding the model type that presenters create.
 */
package com.norretia.lcsa.evaluatetool.mvp;

public interface IBaseModel {

}
