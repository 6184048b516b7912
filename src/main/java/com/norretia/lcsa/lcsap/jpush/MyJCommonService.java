/*
 * Subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.norretia.lcsa.lcsap.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {

}
