/*
 * Holds shared string constants (two message names and several fixed key strings), two mutable
 * static strings and a static Bitmap slot that code elsewhere can read or assign.
 */
package com.norretia.lcsa.evaluatetool;

import android.graphics.Bitmap;

public class Const {

    /**
     * Non-final, so any code can reassign it at runtime. It differs from the next field only by
     * letter case, and the two start with different values.
     */
    public static String IMAGE_Service_NAME = "image";
    public static String IMAGE_SERVICE_NAME = "";

    public static final String Message_SubPageAnswerInvalid = "SubPageAnswerInvalid";
    public static final String Message_QuestionAnswerInvalid = "QuestionAnswerInvalid";

    public static final String YANSHI_AREA = "yanshi2";

    public static final String ENCRYPT_FLAG = "encrypt_flag";
    public static final String AREA = "area";
    public static final String IMAGE_SCALE = "image_scale";
    public static final String DEFAULT_AREA = "standard";
    public static final String UAT_ENVIRONMENT = "uat_environment";
    public static final String TOKEN = "token";

    public static class ImageConst {
        /**
         * Static and non-final, so the Bitmap stays reachable for the life of the process until
         * this field is reassigned or cleared.
         */
        public static Bitmap IMAGE_SCALE_BITMAP;
    }

}
