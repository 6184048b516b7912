/*
 * Contract for objects that report a name, address, evaluation flag and integer age.
 */
package com.norretia.lcsa.lcsap.bean;

public interface IPatientInfo {
    String getName();

    String getAddress();

    String getEvaluateOrgFlag();

    int getAge();

}
