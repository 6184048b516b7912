/*
 * Stand-in for the AndroidPicker (qqtheme) library's County entity (see Area).
 */
package cn.qqtheme.framework.entity;

public class County extends Area {
}
