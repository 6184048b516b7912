package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of queryCareAreas: an organisation with its care areas. NurseDistrictChangeActivity only
 * declares an adapter of CareAreasBean.
 */
public class CareAreaBean implements Serializable {

    public static class OrgnizationBean implements Serializable {

        public static class CareAreasBean implements Serializable {
        }
    }
}
